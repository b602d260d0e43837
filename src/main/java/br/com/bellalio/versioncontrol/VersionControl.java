/*
 * Reads the version-control headers of an HTTP response and acts on them. A 403 with status
 * BLOCKED can replace the current screen with a block screen. Other codes with status NEED_UPDATE
 * and an update URL can post an update notification. validate first wipes the stored X-MIP-VC-*
 * preferences, then persists the parsed data only in those two cases. The static getVersionData
 * reads them back, so stored data always reflects the latest validated response.
 */
package br.com.bellalio.versioncontrol;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import br.com.bellalio.versioncontrol.activity.MCVersionControlActivity;
import br.com.bellalio.versioncontrol.api.BehaviourConfig;
import br.com.bellalio.versioncontrol.model.VersionData;
import br.com.bellalio.versioncontrol.notification.NotificationUtil;
import br.com.bellalio.versioncontrol.util.PreferenceUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class VersionControl {

    private static final String TAG = "VersionControl";

    /**
     * Used for preference storage, starting activities and building notifications; the constructor
     * taking only a BehaviourConfig leaves it null.
     */
    private Activity activity;

    /**
     * Only passed on as an extra in the update-notification intent; null when no constructor sets
     * it.
     */
    private  HashMap<String, String> clientHeaders;

    /**
     * A null config passed to any constructor is replaced by a default BehaviourConfig, so
     * validate never checks it for null.
     */
    private BehaviourConfig behaviourConfig;

    public VersionControl(BehaviourConfig behaviourConfig){
        if(behaviourConfig == null){
            this.behaviourConfig = new BehaviourConfig();
        }else{
            this.behaviourConfig = behaviourConfig;
        }
    }

    public VersionControl(Activity activity, BehaviourConfig behaviourConfig){

        this.activity = activity;

        if(behaviourConfig == null){
            this.behaviourConfig = new BehaviourConfig();
        }else{
            this.behaviourConfig = behaviourConfig;
        }
    }
    
	
	public VersionControl(Activity activity, BehaviourConfig behaviourConfig, HashMap<String, String> clientHeaders){

		this.activity = activity;

		if(behaviourConfig == null){
			this.behaviourConfig = new BehaviourConfig();
		}else{
			this.behaviourConfig = behaviourConfig;
		}

        this.clientHeaders = clientHeaders;
    }

    public VersionControl(Activity activity){

        this.activity = activity;
        this.behaviourConfig = new BehaviourConfig();
    }
    
	
	public VersionControl(Activity activity, HashMap<String, String> clientHeaders){

		this.activity = activity;
		this.behaviourConfig = new BehaviourConfig();

        this.clientHeaders = clientHeaders;
    }

    /**
     * Valida versão e exibe a tela de bloqueio quando necessário.
     * Salva dados de controle de bloqueio caso existam.
     * Exibe notificação de atualização de versão
     */
    public VersionData validate(int statusCode, Map<String, String> responseHeaders){

        // Clearing first means a response that no longer reports BLOCKED or NEED_UPDATE leaves
        // nothing stored for getVersionData to return.
        removeVersionData();

       	VersionData versionData = null;

        // Null headers or a status code below 200 skip parsing, log a warning and return an empty
        // VersionData.
        if(responseHeaders != null && statusCode >= 200){

            versionData = VersionData.getFrom(responseHeaders);

            // Without the status header, the parsed data is returned without being stored or
            // shown.
            if(responseHeaders.containsKey("X-MIP-VC-STATUS")){

                if(statusCode == HttpURLConnection.HTTP_FORBIDDEN){

                    // A 403 with any status other than BLOCKED returns an empty VersionData
                    // instead of the parsed one.
                    if(!TextUtils.isEmpty(versionData.status) && versionData.status.equals("BLOCKED")){

                        // The data is stored even when the config hides the block screen, so later
                        // calls to getVersionData still report the block.
                        persistVersionData(versionData);

                        if(behaviourConfig.isShowBlockScreen()){

                            Intent intent = new Intent(activity.getApplicationContext(), MCVersionControlActivity.class);
                            intent.putExtra("extraVersionData", versionData);
                            activity.startActivity(intent);
                            // Finishing the caller leaves the block screen in its place.
                            activity.finish();
                        }

                    }else{
                        versionData = new VersionData();
                    }

                }else{

                    if(!TextUtils.isEmpty(versionData.status) && versionData.status.equals("NEED_UPDATE")){

	                    // NEED_UPDATE is acted on only when an update URL is present; otherwise an
	                    // empty VersionData is returned.
	                    if(!TextUtils.isEmpty(versionData.status) && !TextUtils.isEmpty(versionData.updateUrl)){
		                    persistVersionData(versionData);	

	                        if(behaviourConfig.isShowUpdateNotification()){

	                            Intent notificationIntent = new Intent(activity, MCVersionControlActivity.class);
	                            notificationIntent.putExtra("extraNeedUpdateNotification", 1);
	                            notificationIntent.putExtra("extraVersionData", versionData);
	                            notificationIntent.putExtra("extraClientHeaders", clientHeaders);

	                            // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending
	                            // intent with request code 0 instead of keeping old ones.
	                            // FLAG_IMMUTABLE stops the notification's receiver from changing
	                            // the intent.
	                            PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	                            NotificationUtil notificationUtil = new NotificationUtil(activity);

	                            String notificationTitle = activity.getString(R.string.VersionControl_Notification_UpdateApp_title);
	                            String notificationDescription = activity.getString(R.string.VersionControl_Notification_UpdateApp_description);

	                            notificationUtil.makeNotificationWithAction(3000, notificationTitle, notificationDescription, contentIntent);
	                        }
	                    }else{
		                    versionData = new VersionData();
	                    }
                    }
                }
            }
        }else{
            String errorHeaders = "O parâmetro 'responseHeaders' não pode ser nulo. Validação de versão não realizada.";
            Log.w(TAG, errorHeaders);
            versionData = new VersionData();
        }
        
        return versionData;
    }

    /**
     * Writes under the same keys that removeVersionData clears and getVersionData reads.
     */
    private void persistVersionData(VersionData versionData){

        //persiste os dados do controle de versão
        PreferenceUtils.savePreference(activity, "X-MIP-VC-STATUS", versionData.status);
        PreferenceUtils.savePreference(activity, "X-MIP-VC-MESSAGE", versionData.message);
        PreferenceUtils.savePreference(activity, "X-MIP-VC-UPDATE-URL", versionData.updateUrl);
        PreferenceUtils.savePreference(activity, "X-MIP-VC-VERSION-CODE", versionData.versionCode);
        PreferenceUtils.savePreference(activity, "X-MIP-VC-CONTENT-LENGTH", versionData.contentLength);
    }

    private void removeVersionData(){
        //removerá os dados de controle de bloqueio, caso existam
        PreferenceUtils.removePreference(activity, "X-MIP-VC-STATUS");
        PreferenceUtils.removePreference(activity, "X-MIP-VC-MESSAGE");
        PreferenceUtils.removePreference(activity, "X-MIP-VC-UPDATE-URL");
        PreferenceUtils.removePreference(activity, "X-MIP-VC-VERSION-CODE");
        PreferenceUtils.removePreference(activity, "X-MIP-VC-CONTENT-LENGTH");
    }

    /**
     * Works with any Context. Keys never stored, or cleared by the last validate call, read as ""
     * for strings and -1 for versionCode and contentLength.
     */
    public static VersionData getVersionData(Context context){
        
        String status = PreferenceUtils.getStringPreference(context, "X-MIP-VC-STATUS", "");
        String message = PreferenceUtils.getStringPreference(context, "X-MIP-VC-MESSAGE", "");
        String updateUrl = PreferenceUtils.getStringPreference(context, "X-MIP-VC-UPDATE-URL", "");
        int versionCode = PreferenceUtils.getIntPreference(context, "X-MIP-VC-VERSION-CODE", -1);
        int contentLength = PreferenceUtils.getIntPreference(context, "X-MIP-VC-CONTENT-LENGTH", -1);
        
        return new VersionData(message, status, updateUrl, versionCode, contentLength);
    }
}
