package br.com.bellalio.recarga.tim.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.bellalio.recarga.tim.util.Util;

/**
 * A EditText whose font is the asset named by its CustomTextView attribute (Util.setTypeface).
 */
public class CustomEditTextView extends EditText {

	public CustomEditTextView(Context context) {
		super(context);
	}

	public CustomEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Util.setTypeface(attrs, this);
	}

	public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Util.setTypeface(attrs, this);
	}
}
