/*
 * Shows the helper's progress dialog, which must already exist when this runs.
 */
package unnamed;

class ShowDialogRunnable implements Runnable {
	final ActivityHelper owner;

	ShowDialogRunnable(ActivityHelper helper) {
		super();
		this.owner = helper;
	}

	public void run()  {
		this.owner.progressDialog.show();
	}
}
