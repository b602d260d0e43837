/*
 * Sends analytics events into the Google Tag Manager data layer. The instance methods push a
 * "fire_tag_event" whose map carries the keys Categoria, Acao and Rotulo, including only the ones
 * the chosen overload takes. The success and error variants fix the label to Sucesso or Erro. The
 * two static methods push openScreen and closeScreen with a screenName key, fetching the data
 * layer on each call so they need no instance.
 */
package br.com.bellalio.recarga.tim.helper;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {

    /**
     * The screen names are instance fields, not static, so reading them requires an
     * AnalyticsHelper object; their text is sent exactly as written.
     */
    public final String SCREEN_MY_NUMBER = "Numero-Do-Seu-Tim";
    public final String SCREEN_SIGN_IN_SMS = "Aguardando-o-Codigo";
    public final String SCREEN_SIGN_IN_CODE = "Codigo-De-Acesso";
    public final String SCREEN_PHONE_CHOOSER = "Nova-Recarga";
    public final String SCREEN_QUICK_RECHARGE = "Recarga-Rapida";
    public final String SCREEN_SPLASH_SCREEN = "Splash-Screen";
    public final String SCREEN_RECHARGE_VALUES = "Valores-De-Recarga";
    public final String SCREEN_CREDIT_CARD = "Cartao-De-Credito";
    public final String SCREEN_ACCOUNT = "Dados-Pessoais-Cadastro";
    public final String SCREEN_CONFIRM_RECHARGE = "Confirmacao-De-Recarga";
    public final String SCREEN_RECHARGE_RESULT = "Recarga-Solicitada-Com-Sucesso";
    public final String SCREEN_AUTOMATIC_RECHARGE = "Recarga-Automatica";
    public final String SCREEN_RECHARGE_REFIL = "Recarga-Refil";
    public final String SCREEN_SCHEDULED_RECHARGE = "Recarga-Programada";
    public final String SCREEN_LIST_AUTOMATIC_RECHARGE = "Minhas-Recargas-Automaticas";
    public final String SCREEN_CREDIT_CARD_LIST = "Meus-Cartoes";
    public final String SCREEN_HISTORY_RECHARGE = "Historico-De-Recargas";

    /**
     * These labels are passed by sendEventSuccess and sendEventError.
     */
    public final String LABEL_SUCCESS = "Sucesso";
    public final String LABEL_ERROR = "Erro";

    /**
     * These are the key names that tags listening for fire_tag_event read from the pushed map.
     */
    private final String CATEGORY = "Categoria";
    private final String ACTION = "Acao";
    private final String LABEL = "Rotulo";

    /**
     * Fetched once in the constructor from the TagManager instance for the given context and
     * reused by every instance push.
     */
    private final DataLayer dataLayer;

    public AnalyticsHelper(Context context) {
        this.dataLayer = TagManager.getInstance(context).getDataLayer();
    }

    public void sendEventSuccess(String category, String action) {
        event(category, action, LABEL_SUCCESS);
    }

    public void sendEventError(String category, String action) {
        event(category, action, LABEL_ERROR);
    }

    public void sendEvent(String category, String action, String label) {
        event(category, action, label);
    }

    public void sendEvent(String category, String action) {
        event(category, action);
    }

    public void sendEvent(String category) {
        event(category);
    }

    /**
     * Sends only the Categoria key.
     */
    private void event(String category) {
        // mapOf builds the one-entry map. The larger overloads build a fresh HashMap, so keys an
        // overload does not take are left out of the map instead of being sent empty.
        dataLayer.pushEvent("fire_tag_event", DataLayer.mapOf(CATEGORY, category));
    }

    private void event(String category, String action) {
        Map<String, Object> map = new HashMap<>();
        map.put(CATEGORY, category);
        map.put(ACTION, action);
        dataLayer.pushEvent("fire_tag_event", map);
    }

    private void event(String category, String action, String label) {
        Map<String, Object> map = new HashMap<>();
        map.put(CATEGORY, category);
        map.put(ACTION, action);
        map.put(LABEL, label);
        dataLayer.pushEvent("fire_tag_event", map);
    }


    /**
     * The data layer is looked up again on each call instead of using a stored field.
     */
    public static void pushOpenScreenEvent(Context context,String screenName) {
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", screenName));
    }
    public static void pushCloseScreenEvent(Context context,String screenName) {
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        // Uses the same screenName key as pushOpenScreenEvent, so a tag can pair the two events by
        // name.
        dataLayer.pushEvent("closeScreen", DataLayer.mapOf("screenName", screenName));

    }

}
