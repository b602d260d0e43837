package br.com.bellalio.android.framework.mock;

import android.content.Context;
import android.os.SystemClock;

import br.com.bellalio.android.framework.util.IOUtils;

import java.io.IOException;

/**
 * Reads a mocked answer from a raw resource, after waiting as a network would.
 */
public class MockHelper {

	public static String getJson(Context context, int rawResId, long waitTime) throws IOException {
		SystemClock.sleep(waitTime);
		return IOUtils.readStream(context.getResources().openRawResource(rawResId));
	}
}
