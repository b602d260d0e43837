package br.com.bellalio.recarga.tim.util;

import java.io.IOException;

/**
 * Base64 text of bytes; the work is android.util.Base64's (no line breaks).
 */
public class Base64 {

    public static String encodeBytes(byte[] source, int options) throws IOException {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
