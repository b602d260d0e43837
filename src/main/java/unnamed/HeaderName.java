/*
 * Lists the custom HTTP header names, each constant holding its exact header text. toString
 * returns that text, so a constant can stand wherever a header name string is expected. clearCache
 * uses getHeaderName to read the user id.
 */
package unnamed;

public enum HeaderName {
    DEVICE_INFO("X-MCARE-DEVICE-INFO"),
    PLAN_TYPE("X-MCARE-PLAN-TYPE"),
    USER_ID("X-MCARE-USER-ID"),
    CHANNEL("X-MCARE-CHANNEL"),
    PROTOCOL("X-MCARE-PROTOCOL"),
    SESSION("X-MCARE-SESSION-TOKEN"),
    MSISDN("X-MCARE-MSISDN"),
    VERSION("X-MCARE-VERSION"),
    USER_ID_ENCRYPTED("X-MCARE-USER-ID-ENC"),
    PASSWORD_ENCRYPTED("X-MCARE-PASSWD-ENC"),
    PASSWORD("X-MCARE-PASSWD"),
    UPDATE_PAGE_URL("X-MCARE-UPDATE-PAGE-URL"),
    INVALID_APP_VERSION("X-MCARE-INVALID-APP-VERSION");

    private String value;

    private HeaderName(String str) {
        this.value = str;
    }

    public String getHeaderName() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
