/*
 * Parses a JSON response into the carrier name, whether the CVV must be checked, and the list of
 * recharge values offered. parse is the ParseableBean entry point: it takes the raw string and
 * delegates to the JSON constructor.
 */
package br.com.bellalio.recarga.tim.bean;

import br.com.bellalio.android.framework.async.parser.ParseableBean;
import br.com.bellalio.log.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeValueListBean implements ParseableBean,Serializable {

	private static final String TAG = "RechargeValueListBean";
	private static final long serialVersionUID = -3141398556632400899L;

	public List<RechargeValueBean> rechargeValueList;
	public boolean cvvRequired;
	public String carrier;

	public RechargeValueListBean(){}
	
	public RechargeValueListBean(JSONObject json) throws JSONException{
		if(json!=null){
			this.carrier = json.optString("creditReceiverCarrier");
			// The CVV counts as required when the key is absent.
			this.cvvRequired = json.optBoolean("cvvValidationRequired", true);

			// Without this key the list stays null, not empty.
			if(json.has("rechargeValueList")){
				JSONArray array = json.getJSONArray("rechargeValueList");
				this.rechargeValueList = new ArrayList<RechargeValueBean>(array.length());
				for(int i=0;i<array.length();i++){
					rechargeValueList.add(new RechargeValueBean(array.getJSONObject(i)));
				}
			}
		}		
	}

	/**
	 * Stops at the first disabled entry and returns true. A null or empty list returns false.
	 */
	public static boolean hasDisableValue ( List<RechargeValueBean> list){
		boolean hasDisable = false;
		if(list!=null&&list.size()!=0){
			for(RechargeValueBean bean: list){
				if(!bean.enabled){
					hasDisable = true;
					break;
				}
			}
		}
		return hasDisable;
	}

	@Override
	public ParseableBean parse(String jsonString) {

		RechargeValueListBean bean = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			bean = new RechargeValueListBean(json);

		} catch (JSONException e) {
			LogUtil.error(TAG, "Erro ao parsear RechargeValueListBean", e);
		}

		return bean;
	}
}
