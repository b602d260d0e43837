/*
 * Starts a CaptchaTask for the login activity and keeps it in imageTask.
 */
package unnamed;

class StartImageTaskRunnable implements Runnable {
	final BaseLoginActivity owner;

	StartImageTaskRunnable(BaseLoginActivity loginActivity) {
		super();
		this.owner = loginActivity;
	}

	public void run() {
		this.owner.imageTask = new CaptchaTask(this.owner).execute(new Void[0]);
	}
}
