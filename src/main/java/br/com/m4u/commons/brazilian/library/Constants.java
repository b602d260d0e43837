/*
 * Holds one constant, a schema URI built from this library's package name.
 */
package br.com.m4u.commons.brazilian.library;

public class Constants {

    public static final String URL_SCHEMA = "http://schemas.android.com/apk/lib/br.com.m4u.commons.brazilian.library";

}
