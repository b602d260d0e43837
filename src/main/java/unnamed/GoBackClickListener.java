/*
 * Dialog button handler whose onClick is empty, so pressing it takes no action beyond the dialog's
 * own handling.
 */
package unnamed;

import android.content.DialogInterface;

class GoBackClickListener implements DialogInterface.OnClickListener {
	final ActivityHelper owner;

	GoBackClickListener(ActivityHelper helper) {
		super();
		this.owner = helper;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
