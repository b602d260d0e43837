package br.com.bellalio.recarga.tim.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import br.com.bellalio.recarga.tim.util.Util;

/**
 * A Button whose font is the asset named by its CustomTextView attribute (Util.setTypeface).
 */
public class CustomButtonView extends Button {

	public CustomButtonView(Context context) {
		super(context);
	}

	public CustomButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Util.setTypeface(attrs, this);
	}

	public CustomButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Util.setTypeface(attrs, this);
	}
}
