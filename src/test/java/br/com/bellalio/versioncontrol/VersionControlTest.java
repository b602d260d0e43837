package br.com.bellalio.versioncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.http.AppHttpFacade;
import br.com.bellalio.recarga.tim.http.ServerURLsUtil;
import br.com.bellalio.versioncontrol.activity.MCVersionControlActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.client.methods.HttpRequestBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * VersionControl on the stand-in's /home answer, read through the app's HTTP stack as HomeActivity's
 * listener does: a blocked version closes the screen and opens the block screen; a version that
 * needs an update posts the notification, which opens that screen and its update link.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionControlTest {

    static final String MSISDN = "5511987654321";

    private StandInServer server;
    private Activity activity;

    @Before
    public void signedIn() throws Exception {
        server = new StandInServer(0);
        System.setProperty(ServerURLsUtil.KEY_SERVER_URL, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as after the SMS sign-in: the SMS credential in the preferences
        HttpURLConnection sms = (HttpURLConnection) new URL(server.url() + "/sms/challenge").openConnection();
        sms.setDoOutput(true);
        try (OutputStream out = sms.getOutputStream()) {
            out.write(("{\"msisdn\":\"" + MSISDN + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, sms.getResponseCode());
        String credential = MSISDN + ":" + server.lastCode(MSISDN);
        PreferencesUtils.savePreference(activity, ServerURLsUtil.HEADER_X_MIP_AUTHORIZATION,
                "SMS " + Base64.getEncoder().encodeToString(credential.getBytes(StandardCharsets.UTF_8)));
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** GET /home through AppHttpFacade, then the version check that HomeActivity's listener makes. */
    private void loadHomeAndValidate() throws InterruptedException {
        final HttpData[] answer = new HttpData[1];
        SimpleHttpResponseStatusListener listener = new SimpleHttpResponseStatusListener() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = (HttpData) result;
            }

            @Override
            public void onGenericError(Object result) {
                answer[0] = (HttpData) result;
            }

            @Override
            public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> asyncTask) {
            }
        };
        new AppHttpFacade(listener, activity).loadHomeData();
        for (int i = 0; i < 400 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        new VersionControl(activity).validate(answer[0].statusCode, answer[0].headers);
    }

    @Test
    public void blockedVersionClosesTheScreenAndOpensTheBlockScreen() throws Exception {
        server.versionHeaders.put("X-MIP-VC-STATUS", "BLOCKED");
        server.versionHeaders.put("X-MIP-VC-MESSAGE", "Versao bloqueada");

        loadHomeAndValidate();

        assertTrue(activity.isFinishing());
        Intent block = shadowOf(activity).getNextStartedActivity();
        assertEquals(MCVersionControlActivity.class.getName(), block.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(MCVersionControlActivity.class, block).setup().get();
        assertEquals("Versao bloqueada", ((TextView) screen.findViewById(R.id.versionControl_textMessage)).getText().toString());
    }

    @Test
    public void versionThatNeedsAnUpdateNotifiesAndTheNotificationOpensTheUpdate() throws Exception {
        String updateUrl = server.url() + "/app.apk";
        server.versionHeaders.put("X-MIP-VC-STATUS", "NEED_UPDATE");
        server.versionHeaders.put("X-MIP-VC-UPDATE-URL", updateUrl);

        loadHomeAndValidate();

        assertFalse(activity.isFinishing());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.VersionControl_Notification_UpdateApp_title),
                shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MCVersionControlActivity.class.getName(), open.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(MCVersionControlActivity.class, open).setup().get();
        screen.findViewById(R.id.versionControl_btnUpdate).performClick();
        Intent update = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(updateUrl, update.getDataString());
    }
}
