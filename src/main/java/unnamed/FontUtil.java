/*
 * Loads a Typeface from a font file in the app's assets, by its path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {

	public static Typeface loadTypeface(Context context, String name){
		return Typeface.createFromAsset(context.getAssets(), name);
	}
	
}
