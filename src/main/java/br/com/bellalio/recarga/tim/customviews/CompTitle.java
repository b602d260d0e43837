/*
 * Inflates a title row into this LinearLayout and styles it from XML attributes: the title text,
 * an optional text appearance, and a color for the line view, given either as a color resource or
 * as a raw color value. Both attribute-taking constructors call configureView once, after super
 * has set up the layout.
 */
package br.com.bellalio.recarga.tim.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;

import java.util.HashMap;
import java.util.Map;

public class CompTitle extends LinearLayout {

	public static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	public CompTitle(Context context) {
		super(context);
	}

	public CompTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		configureView(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CompTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		configureView(context, attrs);
	}

	/**
	 * Every attribute is read before recycle, because the TypedArray must not be used afterwards.
	 * A raw line color of 0, which is fully transparent, counts as unset and leaves the layout's
	 * own background on the line.
	 */
	private void configureView(Context context, AttributeSet attrs) {
		View v = LayoutInflater.from(context).inflate(R.layout.recargamulti_comp_title, this, true);
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CompTitle);
		String title = values.getString(R.styleable.CompTitle_compTitle_text);
		int styleTitle = values.getResourceId(R.styleable.CompTitle_compTitle_textAppearance, 0);
		int lineColor = values.getResourceId(R.styleable.CompTitle_compTitle_lineColor, 0);
		int backgroundLineColorSection = 0;
		// Sem recurso de cor, tenta ler o valor de cor direto
		if (lineColor == 0) {
			backgroundLineColorSection = values.getColor(R.styleable.CompTitle_compTitle_lineColor, 0);
		}
		values.recycle();
		TextView textTitle = (TextView) v.findViewById(R.id.compTitle_textTitle);
		textTitle.setText(title);
		if (styleTitle != 0) {
			textTitle.setTextAppearance(context, styleTitle);
		}

		View lineView = v.findViewById(R.id.compTitle_line);
		// A resource id takes precedence over a raw color, so setting both in XML uses the
		// resource.
		if (lineColor != 0) {
			lineView.setBackgroundResource(lineColor);
		} else if (backgroundLineColorSection != 0) {
			lineView.setBackgroundColor(backgroundLineColorSection);
		}

	}
}
