/*
 * Passes PluginState's pending value, the index "1" and options[1] to WebCallbacks.callJsTwoArgs,
 * so options needs at least two elements.
 */
package unnamed;

class SecondOptionRunnable implements Runnable {
	
	final SecondOptionClickListener parent;

	SecondOptionRunnable(SecondOptionClickListener parent, String[] options) {
		this.parent = parent;
		this.options = options;
	}

	private final String[] options;

	@Override
	public void run() {
		WebCallbacks.callJsTwoArgs(parent.owner.webClient, PluginState.getPendingValue(), "1", options[1]);
	}
	
}
