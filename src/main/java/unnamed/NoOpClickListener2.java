package unnamed;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener {
	final ActivityHelper owner;

	NoOpClickListener2(ActivityHelper helper) {
		super();
		this.owner = helper;
	}

	/**
	 * Does nothing, so a click only triggers the dialog's own behaviour.
	 */
	public void onClick(DialogInterface dialog, int which) {
	}
}
