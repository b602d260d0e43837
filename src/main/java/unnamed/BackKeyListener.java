package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final ActivityHelper owner;

	BackKeyListener(ActivityHelper helper) {
		super();
		this.owner = helper;
	}

	/**
	 * Forwards the Back key (code 4) to the activity as a new key event with the same action (down
	 * or up) and consumes it. Other keys are left to the dialog.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)  {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.owner.activity.dispatchKeyEvent(new KeyEvent(event.getAction(), keyCode));
			handled = true;
		}

		return handled;
	}
}
