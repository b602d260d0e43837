/*
 * Process-wide static store that passes values between page scripts, bridge objects and native
 * screens. One call sets each value and another reads it: take methods return it and clear it so
 * it is delivered once, while get methods leave it in place. The success and error callback names
 * move as a pair. Each slot holds one value, so a second set replaces an unread first one.
 */
package unnamed;

import android.app.Activity;

public class PluginState {

    private static String[] pendingArgs = null;
    private static String[][] pendingArgsCache = null;
    private static String errorCallback = null;
    private static BaseWebPage currentPage = null;
    private static String pendingResult = null;
    private static Class<? extends BaseActivity> activityClass = null;
    private static String pendingData = null;
    private static String pendingKey = null;
    private static String pendingValue = null;
    private static String[] pendingValues = null;

    private static String successCallback = null;

    public static Class<? extends BaseActivity> getActivityClass() {
        return activityClass;
    }

    private static void clearCallbacks() {
        successCallback = null;
        errorCallback = null;
    }

    public static void setPage(BaseWebPage page) {
        currentPage = page;
    }

    public static void setActivityClass(Class<? extends BaseActivity> activityClass) {
        PluginState.activityClass = activityClass;
    }

    public static void setResult(String result) {
        pendingResult = result;
    }

    /**
     * Checks both names before storing either, so the pair is never half set.
     */
    public static void setCallbacks(String success, String error) {
        if (success == null) {
            throw new IllegalArgumentException("O parâmetro 'onSuccessCallback' é obrigatório!");
        } else if (error == null) {
            throw new IllegalArgumentException("O parâmetro 'onErrorCallback' é obrigatório!");
        } else {
            successCallback = success;
            errorCallback = error;
        }
    }

    public static void setArgs(String[] args) {
        pendingArgs = args;
    }

    public static boolean hasResult() {
        return pendingResult != null;
    }

    /**
     * True only for a non-null URL that starts with the configured base URL.
     */
    public static boolean isPluginUrl(Activity activity, String url) {
        return url != null && url.startsWith(UrlUtil.getBaseUrl(activity));
    }

    public static String takeResult() {
        String result = pendingResult;
        pendingResult = null;
        return result;
    }

    /**
     * Delivers the args once; after that, or when none were set, it returns an empty array, never
     * null.
     */
    public static String[] takeArgs() {
        if (pendingArgs != null) {
            String[] args = pendingArgs;
            pendingArgs = null;
            return args;
        }
        return new String[0];
    }

    /**
     * Clears both names, so after this the error callback is gone too and hasSuccessCallback
     * returns false.
     */
    public static String takeSuccessCallback() {
        String success = successCallback;
        clearCallbacks();
        return success;
    }

    /**
     * Clears the success callback as well, so an error reply ends the request just as a success
     * reply does.
     */
    public static String takeErrorCallback() {
        String error = errorCallback;
        clearCallbacks();
        return error;
    }

    /**
     * Returns an empty string rather than null when nothing is pending.
     */
    public static String takePendingData() {
        if (pendingData != null) {
            String data = pendingData;
            pendingData = null;
            return data;
        }
        return "";
    }

    public static void setPendingData(String data) {
        pendingData = data;
    }

    public static void setPendingEntry(String key, String value) {
        pendingKey = key;
        pendingValue = value;
    }

    /**
     * Reads without clearing, so the value stays until setPendingEntry replaces it.
     */
    public static String getPendingValue() {
        return pendingValue;
    }

    public static void setPendingValues(String[] values) {
        pendingValues = values;
    }

    public static boolean hasSuccessCallback() {
        return successCallback != null;
    }

    /**
     * Delivers the values once and returns an empty array when none are pending.
     */
    public static String[] takePendingValues() {
        if (pendingValues != null) {
            String[] values = pendingValues;
            pendingValues = null;
            return values;
        }
        return new String[0];
    }
}
