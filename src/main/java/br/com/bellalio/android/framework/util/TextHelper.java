/*
 * Loads typefaces from the app's assets folder by file name and applies them to TextViews, with
 * the FONT_ constants naming bundled font files. Each call creates a new Typeface, since nothing
 * is cached.
 */
package br.com.bellalio.android.framework.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TextHelper {

    public  static final String FONT_DROID_SANS = "DroidSans.ttf";
    public  static final String FONT_DAX_CONDENSED = "dax_condensed.ttf";
    public static final String FONT_ROBOTO_REGULAR = "Roboto-Regular.ttf";

	public static void defineTextStyle(TextView textView, String textStyle) {
		if (textView != null) {
			// A null TextView is skipped; a font file missing from assets makes createFromAsset
			// fail with a RuntimeException.
			Typeface font = Typeface.createFromAsset(textView.getContext().getAssets(), textStyle);
			textView.setTypeface(font);
		}
	}

    public static Typeface getTypeface(Context context, String typefaceId) {
        return Typeface.createFromAsset(context.getAssets(), typefaceId);
    }

}
