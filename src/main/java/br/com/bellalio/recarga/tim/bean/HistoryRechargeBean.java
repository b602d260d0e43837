/*
 * One recharge history entry. dateTime, value and receiver default to empty strings when absent,
 * but completed is required and a missing key throws JSONException.
 */
package br.com.bellalio.recarga.tim.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRechargeBean implements Serializable {

    private static final long serialVersionUID = 2616561275773286531L;

    public String dateTime;
    public String value;
    public String receiver;
    public boolean completed;

    public HistoryRechargeBean() {

    }

    public HistoryRechargeBean(JSONObject json) throws JSONException {
        if (json != null) {
            dateTime  = json.optString("dateTime");
            value     = json.optString("value");
            receiver  = json.optString("receiver");
            completed = json.getBoolean("completed");
        }
    }
}
