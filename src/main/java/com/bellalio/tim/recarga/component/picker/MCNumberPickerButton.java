/*
 * ImageButton that ends a picker's long-press repeat: on touch or trackball ACTION_UP or
 * ACTION_CANCEL, or on key-up of DPAD center or Enter, it calls stopIncrementing if its id is
 * plus_btn or stopDecrementing if it is minus_btn, and does nothing for any other id. setPicker
 * must run before any such event, since picker is otherwise null. Each override still passes the
 * event to ImageButton and returns its result.
 */
package com.bellalio.tim.recarga.component.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.bellalio.tim.recarga.R;

public class MCNumberPickerButton extends ImageButton {
	private MCNumberPicker picker;

	public MCNumberPickerButton(Context context) {
		super(context);
	}

	public MCNumberPickerButton(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public MCNumberPickerButton(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void stopPicker() {
		if (R.id.plus_btn == getId()) {
			picker.stopIncrementing();
		} else if (R.id.minus_btn == getId()) {
			picker.stopDecrementing();
		}
	}

	private void handleTouchEnd(MotionEvent event) {
		if ((event.getAction() == MotionEvent.ACTION_CANCEL)
				|| (event.getAction() == MotionEvent.ACTION_UP)) {
			stopPicker();
		}
	}

	public void setPicker(MCNumberPicker numberPicker) {
		picker = numberPicker;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				|| (keyCode == KeyEvent.KEYCODE_ENTER)) {
			stopPicker();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouchEnd(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		handleTouchEnd(event);
		return super.onTrackballEvent(event);
	}
}
