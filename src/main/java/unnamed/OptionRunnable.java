/*
 * Passes PluginState's pending value, the index "0" and options[0] to WebCallbacks.callJsTwoArgs,
 * so options needs at least one element.
 */
package unnamed;

class OptionRunnable implements Runnable {
	
	final OptionClickListener parent;

	OptionRunnable(OptionClickListener parent, String[] options) {
		this.parent = parent;
		this.options = options;
	}

	private final String[] options;

	@Override
	public void run() {
		WebCallbacks.callJsTwoArgs(parent.owner.webClient, PluginState.getPendingValue(), "0", options[0]);
	}

	
}
