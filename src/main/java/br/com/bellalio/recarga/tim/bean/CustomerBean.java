/*
 * Customer profile parsed from the server JSON, with the full card list and a main card. getJson
 * writes only the @Expose fields (name, cpf, email and the two opt-in flags), so msisdn and the
 * cards are left out of that payload. getCreditCardFavorito picks the favorite card, falling back
 * to the main card.
 */
package br.com.bellalio.recarga.tim.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBean implements Serializable {

    private static final String TAG = "CustomerBean";
    private static final long serialVersionUID = 2616561275773286531L;

    public String msisdn;

    @Expose
    public String name, cpf, email;

    @Expose
    public boolean optInNewsletter;

    @Expose
    public boolean optInReceipt;

    public CreditCardBean creditCard;
    public List<CreditCardBean> creditCardList;

    public CustomerBean() {

    }

    /**
     * msisdn is required and throws JSONException when absent; the other fields use opt reads and
     * default to an empty string or false.
     */
    public CustomerBean(JSONObject json) throws JSONException {
        if (json != null) {
            this.msisdn = json.getString("msisdn");
            this.name = json.optString("name");
            this.cpf = json.optString("cpf");
            this.email = json.optString("email");

            optInNewsletter = json.optBoolean("optInNewsletter");
            optInReceipt    = json.optBoolean("optInReceipt");

            // Lista de cartões de crédito do usuário
            creditCardList = new ArrayList<CreditCardBean>();

            if (json.has("creditCard")) {
                Object objCreditCard = json.get("creditCard");

                // A creditCard value that is neither an array nor an object leaves the list empty
                // and creditCard null.
                if (objCreditCard instanceof JSONArray) {

                    // Se existir mais de 1 cartão de crédito o serviço retorna uma lista
                    JSONArray arrayCards =  json.getJSONArray("creditCard");

                    for (int i = 0; i < arrayCards.length(); i++) {
                        CreditCardBean card = new CreditCardBean(arrayCards.getJSONObject(i));
                        creditCardList.add(card);
                    }

                    // Primeiro cartão da lista é o cartão principal
                    if (creditCardList.size() > 0) {
                        this.creditCard = creditCardList.get(0);
                    }
                } else if (objCreditCard instanceof JSONObject) {

                    // Se existir apenas 1 cartão de crédito o serviço não retorna uma lista, mas apenas 1 objeto
                    CreditCardBean card = new CreditCardBean(json.getJSONObject("creditCard"));
                    creditCardList.add(card);

                    this.creditCard = card;
                }
            }
        }
    }

    public String getJson() {
        Type beanType = new TypeToken<CustomerBean>() {}.getType();
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this, beanType);
    }

    /**
     * Returns the first card marked favorite, in list order; with none marked, or no list, falls
     * back to creditCard, which is null for a bean built by the empty constructor.
     */
    public CreditCardBean getCreditCardFavorito() {
        if (creditCardList != null && creditCardList.size() > 0) {
            for (int i = 0; i < creditCardList.size(); i++) {
                CreditCardBean card = creditCardList.get(i);
                if (card.isFavorito) {
                    return card;
                }
            }
        }

        return creditCard;
    }

    /**
     * The empty string that optString gives for a missing key counts as no email.
     */
    public boolean hasEmail() {
        return email != null && email.length() > 0;
    }
}
