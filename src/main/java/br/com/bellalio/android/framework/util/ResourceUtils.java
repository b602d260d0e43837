/*
 * Thin wrappers over Resources, plus a lookup of a drawable id by name through reflection on the
 * nested drawable class of the imported R. getDrawableByName chains that lookup into getDrawable.
 */
package br.com.bellalio.android.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import br.com.bellalio.android.framework.R;

import java.lang.reflect.Field;

public class ResourceUtils {

	private static final String TAG = "ResourceUtils";

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static boolean getBoolean(Context context, int resId) {
		return context.getResources().getBoolean(resId);
	}

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	public static Drawable getDrawableByName(Context context, String resName) {
		// An unknown name yields id 0, which getDrawable rejects with Resources.NotFoundException.
		return getDrawable(context, getDrawableIdByName(context, resName));
	}

	public static int getDrawableIdByName(Context context, String resName) {

		// Scans R's nested classes for the one whose simple name is "drawable" and reads its int
		// field named resName.
		Class<?>[] clazzes = R.class.getDeclaredClasses();
		int drawableId = 0;

		try {

			for (Class<?> clazz : clazzes) {

				if (clazz.getSimpleName().equals("drawable")) {
					final Field field = clazz.getDeclaredField(resName);
					// The field is static, so the object passed to get is ignored.
					drawableId = (Integer) field.get(clazz);
					break;
				}

			}

		} catch (NoSuchFieldException
				| Resources.NotFoundException e) {
			LogUtil.error(TAG, "Erro ao recurerar a imagem via reflexão! Verifique se o nome está errado e se a imagem existe no app.");

		} catch (IllegalArgumentException
				| IllegalAccessException e) {
			LogUtil.error(TAG, "Erro ao recurerar a imagem via reflexão!");

		}
		// Stays 0 when no drawable class or field matches; the error logging there has no effect.
		return drawableId;

	}

}
