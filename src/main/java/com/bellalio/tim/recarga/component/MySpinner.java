/*
 * Spinner whose selection is returned as a String by both getSelectedString and getSelectedItem,
 * so the adapter must hold String items or either call throws ClassCastException.
 */
package com.bellalio.tim.recarga.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MySpinner extends Spinner {

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MySpinner(Context context) {
		super(context);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	public String getSelectedString() {
		return (String) super.getSelectedItem();
	}
	
	@Override
	public Object getSelectedItem() {
		// getSelectedString reads super.getSelectedItem, so this override does not call itself.
		return getSelectedString();

	}

}
