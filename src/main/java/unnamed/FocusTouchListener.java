/*
 * On press or release, a touched view that lacks focus requests it. The listener returns false, so
 * the view still handles the touch itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {

	final CustomWebViewActivity activity;

	FocusTouchListener(CustomWebViewActivity activity) {
		this.activity = activity;
	}

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				
				if(!v.hasFocus()) {
					v.requestFocus();
				}
				
				break;
		}

		return false;
	}
}
