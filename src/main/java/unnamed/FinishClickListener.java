/*
 * Dialog button handler that finishes the activity held by the helper.
 */
package unnamed;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final ActivityHelper owner;

	FinishClickListener(ActivityHelper helper) {
		super();
		this.owner = helper;
	}

	public void onClick(DialogInterface dialog, int which)  {
		this.owner.activity.finish();
	}
}
