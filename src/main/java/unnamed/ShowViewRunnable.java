/*
 * Makes the helper's menu button visible; the button must already be set when this runs.
 */
package unnamed;

import android.view.View;

class ShowViewRunnable implements Runnable {
	final ActivityHelper owner;

	ShowViewRunnable(ActivityHelper helper) {
		super();
		this.owner = helper;
	}

	public void run() {
		this.owner.menuButton.setVisibility(View.VISIBLE);
	}
}
