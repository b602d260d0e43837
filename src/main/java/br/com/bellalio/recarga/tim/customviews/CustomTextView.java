package br.com.bellalio.recarga.tim.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.bellalio.recarga.tim.util.Util;

/**
 * A TextView whose font is the asset named by its CustomTextView attribute (Util.setTypeface).
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Util.setTypeface(attrs, this);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Util.setTypeface(attrs, this);
	}
}
