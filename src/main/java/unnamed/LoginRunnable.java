package unnamed;

class LoginRunnable implements Runnable {
	final LoginClickListener owner;

	LoginRunnable(LoginClickListener listener) {
		super();
		this.owner = listener;
	}

	/**
	 * Starts a new LoginAsyncTask and stores it so that dismissing the dialog can cancel it.
	 */
	public void run() {
		this.owner.owner.loginTask = new LoginAsyncTask(this.owner.owner).execute(new Void[0]);
	}
}
