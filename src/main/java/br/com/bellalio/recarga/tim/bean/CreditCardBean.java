/*
 * Models a saved credit card: brand flag, last digits, payment gateway token, expiry, typed entry
 * data and a favorite flag. Gson writes the fields under the @SerializedName keys, while the JSON
 * constructor reads the keys flag, lastNumbers, cardToken and favorito, so getJson output uses
 * different names from what that constructor accepts. getLastNumbers builds the masked display
 * text, and getJsonToAddCreditCard sends only the token.
 */
package br.com.bellalio.recarga.tim.bean;

import br.com.bellalio.recarga.tim.bean.eldorado.CardResultBean;
import br.com.bellalio.recarga.tim.constants.Constants;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardBean implements Serializable {

	private static final long serialVersionUID = 1749126881399761644L;

	@SerializedName("bandeira")
	public String flag;
    @SerializedName("ultimosDigitos")
    public String lastNumbers;
    @SerializedName("tokenGWPagamento")
	public String cardToken;

    @SerializedName("mesDaValidade")
	public String month;
    @SerializedName("anoDaValidade")
    public String year;

	@SerializedName("favorito")
	public boolean isFavorito;
	
	public String number, cvv;
	
	/**
	 * Every key is optional: a missing key leaves its field null, or isFavorito false.
	 */
	public CreditCardBean(JSONObject json) throws JSONException {
		if (json != null) {
			if (json.has("flag"))
				this.flag = json.getString("flag");
			if (json.has("lastNumbers"))
				this.lastNumbers = json.getString("lastNumbers");
			if (json.has("cardToken"))
				this.cardToken = json.getString("cardToken");
			if (json.has("favorito"))
				this.isFavorito = json.getBoolean("favorito");
		}
	}
	
	public CreditCardBean(String label, String lastNumbers) {
		this.flag = label;
		this.lastNumbers = lastNumbers;
	}
	
	/**
	 * Maps the code mast to MASTER, ignoring case; any other flag is returned unchanged, and a
	 * null flag throws.
	 */
	public String getFlagName() {
		return flag.equalsIgnoreCase("mast") ? "MASTER" : flag;
	}
	
	public CreditCardBean() {
		
	}
	
	/**
	 * Copies key, brand and last from the result's card, so both cardResultBean and its card must
	 * be non-null.
	 */
	public CreditCardBean(CardResultBean cardResultBean) {
		this.cardToken = cardResultBean.card.key;
		this.flag = cardResultBean.card.brand;
		this.lastNumbers = cardResultBean.card.last;
	}

	public String getLabel() {
		return flag;
	}

	/**
	 * A value containing Adicionar is returned unmasked, so a placeholder row shows as is.
	 * Otherwise bullets are prefixed: Amex gets groups of 3, 6 and 1, other brands 3, 4 and 4,
	 * e.g. 1234 becomes ••• •••• •••• 1234.
	 */
	public String getLastNumbers() {
		if (lastNumbers.contains("Adicionar")) {
			return lastNumbers;
		}
		return flag.equalsIgnoreCase(Constants.CREDIT_CARD_KEY_AMEX) ?
			"\u2022\u2022\u2022 \u2022\u2022\u2022\u2022\u2022\u2022 \u2022 " + lastNumbers : "\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 "+lastNumbers;
	}
	
	/**
	 * Gson skips null fields by default, so an unset cvv or number is left out, while isFavorito
	 * is always written.
	 */
	public String getJson() {
        Type beanType = new TypeToken<CreditCardBean>() {}.getType();
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this, beanType);
	}
	
	public String getJsonToAddCreditCard() {
		CreditCardToAddBean creditCardToAddBean = new CreditCardToAddBean(this.cardToken);
		return creditCardToAddBean.getJson();
	}
	
	private class CreditCardToAddBean {
		
		private String cardToken;
		
		public CreditCardToAddBean(String cardToken) {
			this.cardToken = cardToken; 
		}
		
		public String getJson() {
	        Type beanType = new TypeToken<CreditCardToAddBean>() {}.getType();
	        Gson gson = new GsonBuilder().create();
	        return gson.toJson(this, beanType);
		}
		
	}
	
	public void setCardToken(String token) {
		this.cardToken = token;
	}
	
	private class CreditCardBeanToRecharge {
		
		public String number, lastNumbers, flag, month, year, cvv;
		
		public CreditCardBeanToRecharge(String label, String lastNumbers, String number, String month, String year, String cvv) {
			this.flag = label;
			this.lastNumbers = lastNumbers;
            this.number = number;
			this.month = month;
			this.year = year;
			this.cvv = cvv;
		}
		
		public String getJson() {
	        Type beanType = new TypeToken<CreditCardBeanToRecharge>() {}.getType();
	        Gson gson = new GsonBuilder().create();
	        return gson.toJson(this, beanType);
		}
		
	}

	/**
	 * After this, number, month and year are written by getJson as empty strings, but cvv, being
	 * null, is omitted.
	 */
	public void clearData() {
		number = "";
		month = "";
		year = "";
		cvv = null;
	}
	
	@Override
	public String toString() {
		return "last: "+lastNumbers+"\nflag: "+flag+"\ntoken: "+cardToken;
	}
}
