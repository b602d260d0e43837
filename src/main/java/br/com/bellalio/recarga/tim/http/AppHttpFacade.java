/*
 * Builds and sends the app's HTTP requests to the recharge server by handing URLs, headers and
 * bodies to the framework's AsyncHttpFacade, whose listener, passed in at construction, receives
 * the results. The constructor sets up a header map from ServerURLsUtil plus an authorization
 * value taken from the account token or a stored preference. Each request method then picks a URL
 * from ServerURLsUtil and sends either that map as is or a copy extended with a JSON content type.
 * Methods only start a request and return nothing, so results arrive through the listener.
 */
package br.com.bellalio.recarga.tim.http;

import android.content.Context;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.async.http.ConnectionConfig;
import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.facade.AsyncHttpFacade;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.bean.CreditCardBean;
import br.com.bellalio.recarga.tim.bean.CustomerBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.bean.ScheduledRechargeBean;
import br.com.bellalio.recarga.tim.helper.CustomerHelper;
import br.com.bellalio.recarga.tim.util.AccountUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * @todo MELHORAR: toda vez que é solicitada uma requisição alguns atributos são
 *       resetado: requestJson e url. Não está muito thread safe e utilizar sem
 *       sincronizar gera alguns problemas.
 * 
 */
public class AppHttpFacade {

    /**
     * Obtained from AsyncHttpFacade.getInstance in the constructor, so it is null until then;
     * every request method goes through it.
     */
    AsyncHttpFacade mAsyncHttpFacade = null;

    private Context mContext;

    /**
     * The constructor replaces this initial value, but both values are the static
     * ServerURLsUtil.defaultHeaders map itself, so header changes made here are seen by every
     * other holder of that map.
     */
    HashMap<String, String> mHeaders = ServerURLsUtil.defaultHeaders;

    String requestJson;
    String url;

    public AppHttpFacade(SimpleHttpResponseStatusListener listener, Context context) {

        mContext = context;
        mHeaders = ServerURLsUtil.getHeaders(context);

        // The authorization entry is cleared first so that a token left in the shared map by an
        // earlier instance does not survive when neither source below has one.
        mHeaders.remove(ServerURLsUtil.HEADER_X_MIP_AUTHORIZATION);
        String userToken = AccountUtil.getUserToken(mContext);


        // An account token wins and is sent with a leading " TOKEN " prefix; otherwise the value
        // saved in preferences under the header name is sent unchanged, and an empty or absent one
        // leaves the header out.
        if (userToken != null) {
            mHeaders.put(ServerURLsUtil.HEADER_X_MIP_AUTHORIZATION, " TOKEN " + userToken);
        } else {
            String token = PreferencesUtils.getStringPreference(mContext, ServerURLsUtil.HEADER_X_MIP_AUTHORIZATION, "");
            if (token != null && token.length() > 0) {
                mHeaders.put(ServerURLsUtil.HEADER_X_MIP_AUTHORIZATION, token);
            }
        }

        /* invoca a classe framework para recuperar os dados */
        mAsyncHttpFacade = AsyncHttpFacade.getInstance(listener);
    }

    /**
     * Solicita os dados da Home
     */
    public void loadHomeData() {

        String url = ServerURLsUtil.getHomeURL();

        /* invoca a classe framework para recuperar os dados */
        mAsyncHttpFacade.getResultFromURL(mContext, url, mHeaders);
    }

    /**
     * Asks the framework to read the bundled mock_home raw resource instead of calling the server,
     * with the same headers and listener.
     */
    public void loadHomeDataMock() {

        /* invoca a classe framework para recuperar os dados */
        mAsyncHttpFacade.getResultFromResource(mContext, R.raw.mock_home, mHeaders);
    }

    /**
     * Dispara o SMS de autenticação
     */
    public void requestSmsAuth(String serviceUrl, String msisdn) {

        // A copy keeps the JSON Content-Type out of the shared map that the GET and DELETE calls
        // send as is.
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.putAll(mHeaders);

        headers.put("Content-Type", "application/json");

        ConnectionConfig connectionConfig = new ConnectionConfig();
        // Only this request asks the framework to keep cookies across connections.
        connectionConfig.setUsesPersistentCookies(true);

        String data = "{\"msisdn\":" + JSONObject.quote(msisdn) + "}";

        mAsyncHttpFacade.postDataToURL(mContext, serviceUrl, data, headers, connectionConfig);
    }

    /**
     * Adiciona cartao de credito
     *
     * @param creditCard
     */
    public void addCreditCard(final CreditCardBean creditCard) {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.putAll(mHeaders);
        // The token is re-read at call time and, when the account holds one, overrides whatever
        // the constructor put in; without it the preference fallback stays.
        String userToken = AccountUtil.getUserToken(mContext);
        if (userToken != null)
            headers.put(ServerURLsUtil.HEADER_X_MIP_AUTHORIZATION, " TOKEN " + userToken);

        headers.put("Content-Type", "application/json");

        requestJson = creditCard.getJsonToAddCreditCard();

        String url = ServerURLsUtil.getCreditCardURL();

        mAsyncHttpFacade.postDataToURL(mContext, url, requestJson, headers);
    }

    /**
     * Remove cartao de credito
     *
     * @param creditCard
     */
    public void removeCreditCard(final CreditCardBean creditCard) {

        // The card is addressed by its token as the last path segment, giving
        // <context>/creditcard/<cardToken>.
        String url = ServerURLsUtil.getCreditCardURL() + "/" + creditCard.cardToken;

        mAsyncHttpFacade.deleteFromURL(mContext, url, mHeaders);
    }

    /**
     * Envia os dados do cartao de crédito ao cofre de cartoes
     *
     * @param creditCard
     */
    public void addCreditCardEldorado(final CreditCardBean creditCard) {

        // Starts empty rather than from mHeaders, so this request carries none of the app, device
        // or authorization headers, only Accept.
        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("Accept", "*/*");

        int month = 0;
        try {
            // A month that does not parse as an integer leaves 0, which is then sent as month=0;
            // parsing also drops leading zeros, so "07" is sent as 7.
            month = Integer.valueOf(creditCard.month);
        } catch (NumberFormatException e) {

        }

        // The body is form-encoded and the two-digit year gets a 20 prefix, so month "07" and year
        // "27" give pan=<number>&month=7&year=2027.
        String data = "pan=" + creditCard.number + "&month=" + month + "&year=20" + creditCard.year;

        String url = ServerURLsUtil.getAddCreditCardURL();

        mAsyncHttpFacade.postDataToURL(mContext, url, data, headers);
    }

    /**
     * Solicita recarga.
     *
     * @param rechargeBean Dados para recarga
     */
    public void performRecharge(final RechargeBean rechargeBean) {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.putAll(mHeaders);

        headers.put("Content-Type", "application/json");

        requestJson = rechargeBean.getJson();

        String url = ServerURLsUtil.getRechargeURL();

        mAsyncHttpFacade.postDataToURL(mContext, url, requestJson, headers);
    }

    /**
     * Solicita alteracao no cadastro do cliente
     *
     * @param customerBean
     */
    public void changeCustomer(final CustomerBean customerBean) {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.putAll(mHeaders);

        headers.put("Content-Type", "application/json");

        requestJson = customerBean.getJson();

        String url = ServerURLsUtil.getEditCustomerURL();

        mAsyncHttpFacade.putDataToURL(mContext, url, requestJson, headers);
    }

    /**
     * Solicita o histórico de recargas ao servidor
     */
    public void showRechargeHistory() {

        String url = ServerURLsUtil.getRechargeHistory();

        mAsyncHttpFacade.getResultFromURL(mContext, url, mHeaders);
    }

    public void performRefilRecharge(final ScheduledRechargeBean rechargeBean) {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.putAll(mHeaders);

        headers.put("Content-Type", "application/json");

        requestJson = rechargeBean.getRefilJson();

        String url = ServerURLsUtil.getAutomaticRechargeURL();

        mAsyncHttpFacade.postDataToURL(mContext, url, requestJson, headers);
    }

    /**
     * Posts to the same URL as performRefilRecharge; only the JSON built by getScheduledJson
     * differs.
     */
    public void performScheduledRecharge(final ScheduledRechargeBean rechargeBean) {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.putAll(mHeaders);

        headers.put("Content-Type", "application/json");

        requestJson = rechargeBean.getScheduledJson();

        url = ServerURLsUtil.getAutomaticRechargeURL();

        mAsyncHttpFacade.postDataToURL(mContext, url, requestJson, headers);
    }

    public void getAutomaticRecharge(String msisdn) {

        // Appends the msisdn as a path segment, giving <context>/recharge/automatic/<msisdn>;
        // cancelAutomaticRecharge builds the same URL and sends DELETE to it.
        url = String.format("%s/%s", ServerURLsUtil.getAutomaticRechargeURL(), msisdn);

        mAsyncHttpFacade.getResultFromURL(mContext, url, mHeaders);
    }

    public void cancelAutomaticRecharge(ScheduledRechargeBean automaticRecharge) {

        String msisdn = automaticRecharge.msisdn;

        url = String.format("%s/%s", ServerURLsUtil.getAutomaticRechargeURL(), msisdn);

        mAsyncHttpFacade.deleteFromURL(mContext, url, mHeaders);
    }

    /**
     * Inclui um novo cliente
     * @param customerBean cliente para ser incluído
     */
    public void createCustomer(CustomerBean customerBean) {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.putAll(mHeaders);

        headers.put("Content-Type", "application/json");

        // The body comes from CustomerHelper rather than the bean itself, unlike changeCustomer,
        // which PUTs customerBean.getJson() to the same /customer path.
        requestJson = CustomerHelper.getRequestJson(customerBean);

        String url = ServerURLsUtil.getCustomerURL();

        mAsyncHttpFacade.postDataToURL(mContext, url, requestJson, headers);
    }

    /**
     * Apaga cadastro do cliente
     * @param customer
     */
    public void deleteCustomer(CustomerBean customer) {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.putAll(mHeaders);

        headers.put("Content-Type", "application/json");

        url = ServerURLsUtil.getCustomerURL();

        // The DELETE goes to the plain /customer path with the shared header map.
        mAsyncHttpFacade.deleteFromURL(mContext, url, mHeaders);
    }
}
