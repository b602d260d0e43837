/*
 * Writes, reads and deletes text files in the app's private files folder, always as UTF-8;
 * readFile and MockHelper both end in readStream, which drains a stream into one string and closes
 * it.
 */
package br.com.bellalio.android.framework.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files in the app's private files folder.
 */
public class IOUtils {

	private static final String UTF8 = "UTF-8";

	public static void writeFile(Context context, String fileName, String content) throws IOException {
		// MODE_PRIVATE replaces an existing file of the same name rather than appending to it.
		OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			out.write(content.getBytes(UTF8));
		} finally {
			out.close();
		}
	}

	/** Returns null when the file does not exist. */
	public static String readFile(Context context, String fileName) throws IOException {
		// Checked first so a missing file gives null instead of the FileNotFoundException that
		// openFileInput would throw.
		if (!context.getFileStreamPath(fileName).exists()) {
			return null;
		}
		return readStream(context.openFileInput(fileName));
	}

	public static void deleteFile(Context context, String fileName) throws IOException {
		context.deleteFile(fileName);
	}

	/**
	 * Bytes are gathered first and decoded once at the end, so a multibyte UTF-8 character split
	 * across two 4096-byte reads still decodes whole; the finally closes the stream even when a
	 * read fails.
	 */
	public static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString(UTF8);
		} finally {
			in.close();
		}
	}
}
