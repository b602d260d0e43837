package com.bellalio.tim.recarga.component.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.bellalio.tim.recarga.R;

/**
 * Button paired with MCNumericValuesPicker. setPicker must be called before release events arrive,
 * because stopPicker dereferences picker.
 */
public class MCNumericValuesPickerButton extends ImageButton {
	private MCNumericValuesPicker picker;

	public MCNumericValuesPickerButton(Context paramContext) {
		super(paramContext);
	}

	public MCNumericValuesPickerButton(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public MCNumericValuesPickerButton(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * The view id decides which repeat flag is cleared; any other id does nothing.
	 */
	private void stopPicker() {
		if (R.id.plus_btn == getId()) {
			picker.stopIncrementing();
		} else if (R.id.minus_btn == getId()) {
			picker.stopDecrementing();
		}
	}

	/**
	 * Lifting the finger or cancelling the gesture ends a long-press repeat. Trackball events use
	 * the same rule.
	 */
	private void handleTouchEnd(MotionEvent paramMotionEvent) {
		if ((paramMotionEvent.getAction() == MotionEvent.ACTION_CANCEL)
				|| (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)) {
			stopPicker();
		}
	}

	public void setPicker(MCNumericValuesPicker numberPicker) {
		picker = numberPicker;
	}

	/**
	 * Releasing D-pad centre or Enter also ends the repeat.
	 */
	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		if ((paramInt == KeyEvent.KEYCODE_DPAD_CENTER)
				|| (paramInt == KeyEvent.KEYCODE_ENTER)) {
			stopPicker();
		}
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		handleTouchEnd(paramMotionEvent);
		return super.onTouchEvent(paramMotionEvent);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent paramMotionEvent) {
		handleTouchEnd(paramMotionEvent);
		return super.onTrackballEvent(paramMotionEvent);
	}
}
