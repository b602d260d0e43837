/*
 * On touch down and up, gives the touched view focus if it doesn't already have it. Returning
 * false lets the view's own touch handling still run.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {
	
	final BaseWebViewActivity owner;

	TouchFocusListener(BaseWebViewActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			break;
		}
		return false;
	}
}
