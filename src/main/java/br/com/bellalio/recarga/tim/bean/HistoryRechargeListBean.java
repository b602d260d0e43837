/*
 * Wraps a JSON array of recharge history entries as a list, and implements ParseableBean so a
 * parser can build it from raw response text through parse.
 */
package br.com.bellalio.recarga.tim.bean;

import br.com.bellalio.android.framework.async.parser.ParseableBean;
import br.com.bellalio.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryRechargeListBean implements ParseableBean, Serializable {

    private static final String TAG = "ListHistoryRechargeBean";
    private static final long serialVersionUID = -3141398556632400899L;
    public List<HistoryRechargeBean> historyRechargeList;

    public HistoryRechargeListBean() {

    }
    
	/**
	 * A null array leaves the list null, while an empty array gives an empty list.
	 */
	public HistoryRechargeListBean(JSONArray json) throws JSONException {
		if (json != null) {
            historyRechargeList = new ArrayList<HistoryRechargeBean>(json.length());

            for (int i = 0; i < json.length(); i++) {
                HistoryRechargeBean recharge = new HistoryRechargeBean(json.getJSONObject(i));
                historyRechargeList.add(recharge);
		    }
        }

	}

	/**
	 * Ignores this instance's state and returns a new bean; malformed JSON, or an entry without
	 * completed, is logged and yields null.
	 */
	@Override
	public ParseableBean parse(String json) {
        HistoryRechargeListBean response = null;

        try {
            JSONArray array = new JSONArray(json);
            response = new HistoryRechargeListBean(array);
        } catch (JSONException e) {
            LogUtil.error(TAG, "Erro ao parsear HistoryRechargeListBean", e);
        }

		return response;
	}
}
