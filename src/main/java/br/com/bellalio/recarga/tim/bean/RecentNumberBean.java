/*
 * One recently recharged number with its value, read from JSON with the receiver given a 55 prefix
 * when it lacks one. Unlike QuickRechargeBean it has no empty constructor, and getReceiverName
 * reads preferences only when the receiver is not the account's own number.
 */
package br.com.bellalio.recarga.tim.bean;

import android.content.Context;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.util.AccountUtil;
import br.com.bellalio.recarga.tim.util.UIFormatterUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentNumberBean implements Serializable {

	private static final long serialVersionUID = 5484014134386858717L;

	public String receiver;
    public String value;
	
	/**
	 * receiver and value are required; getString throws JSONException when either is absent.
	 */
	public RecentNumberBean(JSONObject json) throws JSONException {
		if (json != null) {
            receiver = json.getString("receiver");

            if (!receiver.startsWith("55")) {
                this.receiver = "55" + this.receiver;
            }

            value = json.getString("value");
        }
	}

    public String getReceiverName(Context context) {
        String receiverName = null;

        // The receiver carries the 55 prefix from the constructor, so the account msisdn gets the
        // same prefix before comparing.
        if (("55" + AccountUtil.getMsisdn(context)).equals(receiver)) {
            receiverName = context.getString(R.string.recargaMulti_home_myNumber);
        }
        else {
            receiverName = PreferencesUtils.getStringPreference(context, receiver, null);
        }

        return receiverName;
    }

    /**
     * Formatting is left to UIFormatterUtils, applied to the prefixed number.
     */
    public String getReceiverNumber() {
        return UIFormatterUtils.getMsisdnFormatted(receiver);
    }
}
