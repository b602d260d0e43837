/*
 * Answers a page's request for the current position. getCurrentPosition records the callback names
 * and starts a GeoListener, which reports back through onSuccess or onError, and those two methods
 * run the page's JavaScript callbacks. The callback names live in fields, so a second request made
 * before the first one reports replaces them for both requests.
 */
package com.bellalio.webfw.api.jsinterfaces.geolocation;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseWebPage;
import unnamed.Logger;
import unnamed.WebCallbacks;

public class GeoLocationJSI implements IGeoLocationListener
{

    private BaseWebPage mWebviewClient;
    private String onSuccessCallback;
    private String onErrorCallback;
    private static final String TAG = GeoLocationJSI.class.getSimpleName();

    public GeoLocationJSI(BaseWebPage webviewClient)
    {

        this.mWebviewClient = webviewClient;

    }

    public void getCurrentPosition(
            int timeoutMilliseconde,
            String onSuccessCallback,
            String onErrorCallback)
    {

        // A zero or negative timeout falls back to 15000 ms; for example, -1 gives GeoListener a
        // 15-second timer.
        if (timeoutMilliseconde <= 0)
        {
            timeoutMilliseconde = 15000;
        }
        this.onSuccessCallback = onSuccessCallback;
        this.onErrorCallback = onErrorCallback;
        new GeoListener(mWebviewClient.getActivity(), this, timeoutMilliseconde);
    }

    @Override
    public void onError(String message)
    {

        // Messages from GeoListener take the form code, dash, text; for example, a timeout gives
        // "3 - Timeout sem resposta dos providers."
        if (message != null)
        {
            WebCallbacks.callJsStringArg(mWebviewClient, onErrorCallback, message);
        }
    }

    @Override
    public void onSuccess(Location location)
    {

        JSONObject positionJSON = new JSONObject();
        // putOpt throws JSONException for a NaN or infinite double. In that case the object keeps
        // only the fields added before that value, and it is still sent.
        try
        {
            positionJSON.putOpt("latitude", location.getLatitude());
            positionJSON.putOpt("longitude", location.getLongitude());
            positionJSON.putOpt("altitude", location.getAltitude());
            positionJSON.putOpt("accuracy", location.getAccuracy());
            positionJSON.putOpt("bearing", location.getBearing());
            positionJSON.putOpt("speed", location.getSpeed());
            positionJSON.putOpt("time", location.getTime());
            positionJSON.putOpt("provider", location.getProvider());
        } catch (JSONException e)
        {
            Logger.error(TAG, "Erro ao tentar recuperar a posição no getCurrentPosition - ", e);
        }
        Logger.debug(TAG, "+++ " + positionJSON.toString());
        // The JSON text goes into the script as an object literal.
        String valor = positionJSON.toString();
        if (valor != null && mWebviewClient != null && onSuccessCallback != null)
        {
            WebCallbacks.evaluateCallback(mWebviewClient.getWebView(), onSuccessCallback, valor);
        }
    }
}
