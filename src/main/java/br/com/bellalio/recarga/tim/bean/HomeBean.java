/*
 * Aggregates the home screen data: customer, scheduled recharges, app messages, recharge values,
 * quick recharges and recent numbers. The JSON constructor builds a standalone instance, while
 * getInstance returns a shared, lazily created empty bean that update fills from the raw response
 * text. update goes further than the constructor: it also reads rechargeScheduleds with Gson,
 * inserts a 50 value when none is present and sorts the values in ascending order. In update,
 * sections absent from the JSON keep their previous lists; after construction they are null.
 */
package br.com.bellalio.recarga.tim.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBean implements Serializable {

    private static final String TAG = "HomeBean";
    private static final long serialVersionUID = 2616561275773286531L;

    public CustomerBean customer;

    /**
     * Filled only by update; the JSON constructor leaves it null.
     */
    public List<ScheduledRechargeBean> scheduleRechargeList;

    public List<AppMessageBean> appMessageList;
    public List<RechargeValueBean> rechargeValueList;
    public List<QuickRechargeBean> quickRechargeList;
    public List<RecentNumberBean> recentNumberList;

    /**
     * Shared instance created on the first getInstance call; update changes it in place.
     */
    private static HomeBean ourInstance;

    public HomeBean() {

    }

    /**
     * customer is required, since getJSONObject throws when it is absent. Recent numbers are read
     * from the key recentRechargedNumberList.
     */
    public HomeBean(JSONObject json) throws JSONException {
        if (json != null) {

            // Seção "customer"
            customer = new CustomerBean(json.getJSONObject("customer"));

            // Seção "appMessageList"
            if (json.has("appMessageList")) {
                JSONArray array = json.getJSONArray("appMessageList");

                appMessageList = new ArrayList<AppMessageBean>(array.length());

                for (int i = 0; i < array.length(); i++) {
                    AppMessageBean appMessage = new AppMessageBean(array.getJSONObject(i));
                    appMessageList.add(appMessage);
                }
            }

            // Seção "rechargeValueList"
            if (json.has("rechargeValueList")) {
                JSONArray array = json.getJSONArray("rechargeValueList");

                rechargeValueList = new ArrayList<RechargeValueBean>(array.length());

                for (int i = 0; i < array.length(); i++) {
                    RechargeValueBean rechargeValue = new RechargeValueBean(array.getJSONObject(i));
                    rechargeValueList.add(rechargeValue);
                }
            }

            // Seção "quickRechargeList"
            if (json.has("quickRechargeList")) {
                JSONArray array = json.getJSONArray("quickRechargeList");

                quickRechargeList = new ArrayList<QuickRechargeBean>(array.length());

                for (int i = 0; i < array.length(); i++) {
                    QuickRechargeBean quickRecharge = new QuickRechargeBean(array.getJSONObject(i));
                    quickRechargeList.add(quickRecharge);
                }
            }

            // Seção "recentNumberList"
            if (json.has("recentRechargedNumberList")) {
                JSONArray array = json.getJSONArray("recentRechargedNumberList");

                recentNumberList = new ArrayList<RecentNumberBean>(array.length());

                for (int i = 0; i < array.length(); i++) {
                    RecentNumberBean recentNumber = new RecentNumberBean(array.getJSONObject(i));
                    recentNumberList.add(recentNumber);
                }
            }
        }
    }

    /**
     * Retorna a instância (singleton) da classe HomeBean
     */
    public static HomeBean getInstance(Context context) {
        // The first call creates an empty bean whose lists stay null until update runs; later
        // calls return the same object.
        if (null == ourInstance) {
            ourInstance = new HomeBean();
        }
        return ourInstance;
    }

    /**
     * Atualiza os dados do objeto singleton a partir dos dados do servidor
     */
    public void update(String httpDataResponse) throws JSONException {
        // The response text is parsed twice: here with org.json, and again with Gson inside
        // getScheduleRechargeBuyedList.
        JSONObject json = new JSONObject(httpDataResponse);

        // Seção "customer"
        customer = new CustomerBean(json.getJSONObject("customer"));
        
        //Seção Buyed List
        scheduleRechargeList = getScheduleRechargeBuyedList(httpDataResponse);


        // Seção "appMessageList"
        if (json.has("appMessageList")) {
            JSONArray array = json.getJSONArray("appMessageList");

            appMessageList = new ArrayList<AppMessageBean>(array.length());

            for (int i = 0; i < array.length(); i++) {
                AppMessageBean appMessage = new AppMessageBean(array.getJSONObject(i));
                appMessageList.add(appMessage);
            }
        }

        // Seção "rechargeValueList"
        if (json.has("rechargeValueList")) {
            JSONArray array = json.getJSONArray("rechargeValueList");

            rechargeValueList = new ArrayList<RechargeValueBean>(array.length());

            // insertValue50 is cleared by any entry worth 50, enabled or not. value100Enabled
            // records whether 100 is enabled, and the synthesized 50 entry takes that state.
            // Example: entries 100 (enabled) and 200 contain no 50, so an entry is built from the
            // last one, 200, with value 50 and enabled true.
            boolean insertValue50  = true; // Se deve inserir o valor de 50
            boolean value100Enabled = false;

            for (int i = 0; i < array.length(); i++) {

                RechargeValueBean rechargeValue = new RechargeValueBean(array.getJSONObject(i));
                rechargeValueList.add(rechargeValue);

                if (rechargeValue.value == 50.0) {
                    insertValue50 = false;
                }
                else if (rechargeValue.value == 100.0 && rechargeValue.enabled) {
                    // Se o valor de 100 estiver habilitado, o valor de 50 também será habilitado
                    value100Enabled = true;
                }
            }

            // An empty list gets no 50 entry, since there is no entry to build it from.
            if (insertValue50 && !rechargeValueList.isEmpty()) {
                // Pegar o último valor da lista para servir de modelo
                RechargeValueBean rechargeValue50 = new RechargeValueBean(rechargeValueList.get(rechargeValueList.size() - 1));
                rechargeValue50.value = 50.0;

                rechargeValue50.enabled = value100Enabled;

                rechargeValueList.add(rechargeValue50);
            }

            // Ordenar valores ao final da inserção (50, 100, 200, ...):
            Collections.sort(rechargeValueList, new Comparator<RechargeValueBean>() {
                public int compare(RechargeValueBean valueBean1, RechargeValueBean valueBean2) {
                    return (valueBean1.value == valueBean2.value? 0 : (valueBean1.value < valueBean2.value ? -1 : 1));
                }
            });
        }

        // Seção "quickRechargeList"
        if (json.has("quickRechargeList")) {
            JSONArray array = json.getJSONArray("quickRechargeList");

            quickRechargeList = new ArrayList<QuickRechargeBean>(array.length());

            for (int i = 0; i < array.length(); i++) {
                QuickRechargeBean quickRecharge = new QuickRechargeBean(array.getJSONObject(i));
                quickRechargeList.add(quickRecharge);
            }
        }

        // Seção "recentNumberList"
        if (json.has("recentRechargedNumberList")) {
            JSONArray array = json.getJSONArray("recentRechargedNumberList");

            recentNumberList = new ArrayList<RecentNumberBean>(array.length());

            for (int i = 0; i < array.length(); i++) {
                RecentNumberBean recentNumber = new RecentNumberBean(array.getJSONObject(i));
                recentNumberList.add(recentNumber);
            }
        }
    }
    
    /**
     * Never returns null: an empty list comes back when rechargeScheduleds is absent. Malformed
     * text throws JSONException before Gson runs.
     */
    public List<ScheduledRechargeBean> getScheduleRechargeBuyedList(String response) throws JSONException {
   	   	
		JSONObject json = new JSONObject(response);
		List<ScheduledRechargeBean> scheduleRechargeList = new ArrayList<ScheduledRechargeBean>();
        if (json.has("rechargeScheduleds")) {
        	Gson gson = new Gson();
            // Gson needs its own parse tree, so the same text is parsed again and each element is
            // mapped to a ScheduledRechargeBean.
            JsonArray content = new JsonParser().parse(response).getAsJsonObject().getAsJsonArray("rechargeScheduleds");

        	for (JsonElement scheduleRechargeElement : content) {
        		ScheduledRechargeBean scheduleRecharge = gson.fromJson(scheduleRechargeElement, ScheduledRechargeBean.class);
        		scheduleRechargeList.add(scheduleRecharge);
        	}
        	
        }
        
        return scheduleRechargeList;
    }
}
