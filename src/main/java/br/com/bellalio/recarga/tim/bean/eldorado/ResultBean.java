/*
 * Parses a result status object and answers whether it reports an invalid card.
 */
package br.com.bellalio.recarga.tim.bean.eldorado;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBean {

	public String resultHint;

	public boolean resultSuccess;

	public int resultCode;

	public String resultMessage;

	public String resultDetailing;

	public ResultBean(JSONObject resultJs) throws JSONException {
		// All five keys are required, and a missing or mistyped one throws JSONException; a null
		// object leaves the defaults.
		if (resultJs != null) {
			this.resultHint = resultJs.getString("resultHint");
			this.resultSuccess = resultJs.getBoolean("resultSuccess");
			this.resultCode = resultJs.getInt("resultCode");
			this.resultMessage = resultJs.getString("resultMessage");
			this.resultDetailing = resultJs.getString("resultDetailing");
		}
	}
	
	/**
	 * True only for resultCode 30 with resultDetailing "1" or "2": code 30 with "3" gives false,
	 * and so does code 31 with "1".
	 */
	public boolean isInvalidCardError() {
		return (resultCode == 30 && resultDetailing.equals("1")) || (resultCode == 30 && resultDetailing.equals("2"));
	}

}
