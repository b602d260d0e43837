/*
 * One quick recharge entry: the receiver number and the value, both as strings. Receivers are
 * stored with a 55 prefix, so getReceiverName can compare them with 55 plus the account msisdn.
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

public class QuickRechargeBean implements Serializable {

	private static final long serialVersionUID = -5505615389493139306L;

	public String receiver;
    public String value;
	
	public QuickRechargeBean(JSONObject json) throws JSONException {
        if (json != null) {
            // receiver and value are both required, since getString throws when a key is absent.
            receiver = json.getString("receiver");

            // Example: 11987654321 becomes 5511987654321, while a number already starting with 55
            // is kept as is.
            if (!receiver.startsWith("55")) {
                this.receiver = "55" + this.receiver;
            }

            value = json.getString("value");
        }
	}

    public QuickRechargeBean() {

    }

    /**
     * The account's own number overrides any saved name with the recargaMulti_home_myNumber
     * string; otherwise the name saved under the receiver key is returned, or null when none is
     * saved.
     */
    public String getReceiverName(Context context) {
        String receiverName = PreferencesUtils.getStringPreference(context, receiver, null);

        if (("55" + AccountUtil.getMsisdn(context)).equals(receiver)) {
            receiverName = context.getString(R.string.recargaMulti_home_myNumber);
        }

        return receiverName;
    }

    public String getReceiverNumber() {
        return UIFormatterUtils.getMsisdnFormatted(receiver);
    }
}
