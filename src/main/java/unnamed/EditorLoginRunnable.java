package unnamed;

class EditorLoginRunnable implements Runnable {
	final EditorActionListener owner;

	EditorLoginRunnable(EditorActionListener listener) {
		super();
		this.owner = listener;
	}

	/**
	 * Same as the button path: starts LoginAsyncTask and stores it in loginTask.
	 */
	public void run() {
		Logger.debug(this.owner.owner.screenTag, "onEditorAction Inside Runnable");
		this.owner.owner.loginTask = new LoginAsyncTask(this.owner.owner).execute(new Void[0]);
	}
}
