package unnamed;

class StartImageTaskRunnable implements Runnable {
	final LoginActivity2 owner;

	StartImageTaskRunnable(LoginActivity2 loginActivity) {
		super();
		this.owner = loginActivity;
	}

	/**
	 * Each run starts a fresh CaptchaTask and replaces the owner's imageTask.
	 */
	public void run() {
		this.owner.imageTask = new CaptchaTask(this.owner).execute(new Void[0]);
	}
}
