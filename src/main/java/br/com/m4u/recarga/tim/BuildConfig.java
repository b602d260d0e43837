package br.com.m4u.recarga.tim;

public final class BuildConfig {
    public static final String APPLICATION_ID = "br.com.bellalio.tim.recarga";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "producao";
    public static final String URL_SERVER = "https://recharge-api.example";
    public static final String URL_SERVER_ELDORADO = "https://partner-api.example";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "2.3";
    public static final boolean isProduction = true;
}
