/*
 * Supplies the server URLs and the common request headers used by AppHttpFacade. Most URLs are
 * built by appending a path to getContextUrl, whose base comes from the keyServerUrl system
 * property or a fallback. getHeaders fills the single static defaultHeaders map with app version,
 * channel, access token and device values and returns that same map, so every caller shares and
 * can modify one instance.
 */
package br.com.bellalio.recarga.tim.http;

import android.content.Context;
import android.os.Build;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.util.PackageUtils;
import br.com.bellalio.recarga.tim.util.DeviceInfo;

import java.util.HashMap;

public class ServerURLsUtil {

    public static final String APP_URL_CONTEXT = "tim-app";
    public static final String API_VERSION = "v2";

    public static final String CONTEXT_URL = "app/api";
    public static final String CONTEXT_URL_DEV = "api";

    public static final String HEADER_X_MIP_AUTHORIZATION = "X-MIP-Authorization";
    public static final String HEADER_X_MIP_USER_TOKEN = "X-MIP-USER-TOKEN";
    public static final String HEADER_X_DEVICE_TOKEN = "deviceToken";
    public static final String HEADER_X_MIP_AUTHENTICATE = "X-MIP-Authenticate";
    public static final String HEADER_X_MIP_CHALLENGE = "X-MIP-Challenge";
    public static final String HEADER_X_MIP_DEVICE_ID = "X-MIP-DEVICE-ID";
    public static final String HEADER_X_MIP_APP_VERSION = "X-MIP-APP-VERSION";
    public static final String HEADER_X_MIP_APP_VERSION_ID = "X-MIP-APP-VERSION-ID";
    public static final String HEADER_X_MIP_DEVICE_INFOS = "X-MIP-DEVICE-INFOS";
    public static final String HEADER_X_MIP_CHANNEL = "X-MIP-CHANNEL";
    public static final String HEADER_X_NGT_ON_BOOT_REGISTER = "X-NGT-ON-BOOT-REGISTER";
    public static final String HEADER_X_MIP_TOKEN = "X-MIP-ACCESS-TOKEN";
    public static final String HEADER_X_RECARGA_REDO_LOGIN = "X-PROTECTION-REQUIRED";

    public static final String KEY_SERVER_URL = "keyServerUrl";

    /**
     * One shared mutable map; getHeaders writes into it and hands it out rather than a copy, and
     * the static block below makes sure Accept is present even before getHeaders runs.
     */
    public static final HashMap<String, String> defaultHeaders = new HashMap<>();

    static {
        defaultHeaders.put("Accept", "application/json");
    }

    public static HashMap<String, String> getHeaders(Context context) {
        // Each call re-puts the same keys, so repeated calls only refresh values; deviceToken is
        // always set to an empty string here.
        String version = String.valueOf(PackageUtils.getVersionCode(context, context.getPackageName()));
        defaultHeaders.put(HEADER_X_MIP_APP_VERSION, PackageUtils.getVersion(context));
        defaultHeaders.put(HEADER_X_MIP_APP_VERSION_ID, version);
        defaultHeaders.put(HEADER_X_MIP_CHANNEL, context.getString(R.string.recargaMulti_conf_HEADER_CHANNEL));
        defaultHeaders.put(HEADER_X_MIP_TOKEN, context.getString(R.string.recargaMulti_conf_HEADER_ACCESS_TOKEN));
        defaultHeaders.put(HEADER_X_DEVICE_TOKEN, "");
        defaultHeaders.put(HEADER_X_MIP_DEVICE_ID, DeviceInfo.getDeviceId(context));

        // Joins Build fields into one string where each value is preceded by " -mcare-NAME:", for
        // example " -mcare-BRAND:x -mcare-HARDWARE:y ...", ending with the SDK level as a number.
        defaultHeaders.put(HEADER_X_MIP_DEVICE_INFOS, " -mcare-BRAND:" + Build.BRAND + " -mcare-HARDWARE:" + Build.HARDWARE + " -mcare-MANUFACTURER:" + Build.MANUFACTURER + " -mcare-MODEL:" + Build.MODEL + " -mcare-PRODUCT:" + Build.PRODUCT + " -mcare-SDK_INT:" + Build.VERSION.SDK_INT);

        return defaultHeaders;
    }

    /* retorna o contexto da url do servidor da framework */
    public static String getContextUrl() {

        String brand = "producao";

        // With keyServerUrl unset the fallback base is used, and the result is that base followed
        // by /app/api/v2/tim-app; every URL method below except getAddCreditCardURL appends its
        // path to this.
        String serverUrl = System.getProperty(KEY_SERVER_URL, "https://api.example");

        String url = String.format("%s/%s/%s/%s", serverUrl, CONTEXT_URL, API_VERSION, APP_URL_CONTEXT);

        if (brand.equals("dev")) {
            url = String.format("%s/%s/%s/%s", serverUrl, CONTEXT_URL_DEV, API_VERSION, APP_URL_CONTEXT);
        }

        return url;
    }

    public static String getHomeURL() {
        return getContextUrl() + "/home";
    }

    public static String getRechargeURL() {
        return getContextUrl() + "/recharge";
    }

    /**
     * Same path as getCustomerURL; the HTTP method chosen by the caller is what tells an edit from
     * a create.
     */
    public static String getEditCustomerURL() {
        return getContextUrl() + "/customer";
    }

    public static String getAddCreditCardURL() {
        // Reads the same keyServerUrl property as getContextUrl, so when it is set the card vault
        // URL shares that base and only the /v1/cc path differs; only the fallback host is
        // separate.
        String eldoradoUrl = System.getProperty(KEY_SERVER_URL, "https://cards.example");
        return String.format("%s/v1/cc", eldoradoUrl);
    }

    public static String getRechargeHistory() {
        return getContextUrl() + "/history";
    }

    public static String getAutomaticRechargeURL() {
        return getContextUrl() + "/recharge/automatic";
    }

    public static String getCreditCardURL() {
        return getContextUrl() + "/creditcard";
    }

    public static String getCustomerURL() {
        return getContextUrl() + "/customer";
    }

}
