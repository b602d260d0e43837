/*
 * Builds the JSON body for a customer request. It copies a CustomerBean into the private
 * CustomerRequest and serializes that with Gson. Empty name, email, cvv and cardToken values stay
 * null, and Gson by default omits null fields, so those keys are dropped from the output. The
 * creditCard list always holds exactly one entry, built from the bean's single card.
 */
package br.com.bellalio.recarga.tim.helper;

import br.com.bellalio.recarga.tim.bean.CreditCardBean;
import br.com.bellalio.recarga.tim.bean.CustomerBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomerHelper {

    /**
     * Json para requisicao ao WS
     */
    public static String getRequestJson(CustomerBean customer) {
        // customer and customer.creditCard must both be non-null, because the constructors read
        // from each of them.
        CustomerRequest customerRequest = new CustomerRequest(customer);
        return customerRequest.getJson();
    }

    /**
     * Gson writes these fields under their Java names, so renaming a field changes the JSON key
     * the service receives.
     */
    private static class CustomerRequest {

        /**
         * Atributo para definir o opt-in da newsletter do cliente
         */
        public boolean optInNewsletter;

        /**
         * Atributo para definir o opt-in do cupom fiscal
         */
        public boolean optInReceipt;

        public String email;

        public String name;

        /**
         * Lista de Cartao de Credito
         */
        public List<MyCreditCardBean> creditCard = new ArrayList<>();


        public CustomerRequest(CustomerBean customerBean) {

            // The opt-in flags are primitives and are always copied, so they always appear in the
            // JSON, false included.
            optInNewsletter = customerBean.optInNewsletter;
            optInReceipt = customerBean.optInReceipt;

            if(customerBean.name!=null && !customerBean.name.isEmpty()) {
                this.name = customerBean.name;
            }
            if(customerBean.email!=null && !customerBean.email.isEmpty()) {
                this.email = customerBean.email;
            }

            // A null customerBean.creditCard makes MyCreditCardBean's constructor throw when it
            // reads cvv.
            creditCard.add(new MyCreditCardBean(customerBean.creditCard));
        }

        public String getJson() {
            // The TypeToken fixes the serialized type to CustomerRequest; a new Gson instance is
            // created on every call.
            Type requestType = new TypeToken<CustomerRequest>() { }.getType();
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this, requestType);
        }

        /**
         * Only cvv and cardToken are sent for the card; any other fields of CreditCardBean are not
         * copied.
         */
        private class MyCreditCardBean {

            String cvv;

            String cardToken;

            public MyCreditCardBean(CreditCardBean creditCard) {

                // An empty string is left as null so the key disappears from the JSON instead of
                // being sent as "".
                if(creditCard.cvv!=null && !creditCard.cvv.isEmpty()) {
                    this.cvv = creditCard.cvv;
                }
                if(creditCard.cardToken!=null && !creditCard.cardToken.isEmpty()) {
                    this.cardToken = creditCard.cardToken;
                }
            }
        }
    }
}
