/*
 * Drives HomeActivity under Robolectric against a local StandInServer whose version headers decide
 * what Home does with its /home answer, and checks the screens that follow, including the drawer's
 * About screen. Each test starts from signingIn, which points the server URL property at the
 * server, creates the account and stores an SMS authorization header built from a real challenge
 * round trip, so Home's request carries a code the server itself issued. Tests set
 * server.versionHeaders before building Home, because setup sends the request, and they await
 * Home's reaction with waitFor rather than asserting right after setup. Each intent Home starts is
 * read from a Robolectric shadow and used to build the next activity.
 */
package br.com.bellalio.recarga.tim;

import static br.com.bellalio.recarga.tim.DrawerScreensTest.clickDrawerRow;
import static br.com.bellalio.recarga.tim.HomeSignInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.AboutActivity;
import br.com.bellalio.recarga.tim.activity.HomeActivity;
import br.com.bellalio.recarga.tim.http.ServerURLsUtil;
import br.com.bellalio.recarga.tim.util.AccountUtil;
import br.com.bellalio.versioncontrol.activity.MCVersionControlActivity;
import br.com.m4u.recarga.tim.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Version control on Home's /home answer from the stand-in (a blocked version closes Home and opens
 * the block screen; one that needs an update posts the notification, which opens that screen and
 * its update link), and the drawer's About screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionControlAboutTest {

    /**
     * The same number is used for the account and for the challenge, so lastCode returns the code
     * for the number the account holds.
     */
    static final String MSISDN = "5511987654321";

    private StandInServer server;
    private Application app;

    @Before
    public void signingIn() throws Exception {
        // Port 0 lets the server take any free port; url() then gives the address the app must
        // use.
        server = new StandInServer(0);
        // Set before any activity is built, so the app's HTTP calls reach this server.
        System.setProperty(ServerURLsUtil.KEY_SERVER_URL, server.url());
        app = RuntimeEnvironment.getApplication();
        // as the SMS sign-in leaves it: the account and the SMS credential, which the next /home sends
        AccountUtil.createAccount(app, null, MSISDN);
        // The challenge is requested for real so that the server generates a code lastCode can
        // return; a non-200 answer fails the test here, before any activity runs.
        HttpURLConnection sms = (HttpURLConnection) new URL(server.url() + "/sms/challenge").openConnection();
        sms.setDoOutput(true);
        try (OutputStream out = sms.getOutputStream()) {
            out.write(("{\"msisdn\":\"" + MSISDN + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, sms.getResponseCode());
        // The credential is number, colon, code; it is Base64-encoded from UTF-8 and stored with
        // an "SMS " prefix under the header key.
        String credential = MSISDN + ":" + server.lastCode(MSISDN);
        PreferencesUtils.savePreference(app, ServerURLsUtil.HEADER_X_MIP_AUTHORIZATION,
                "SMS " + Base64.getEncoder().encodeToString(credential.getBytes(StandardCharsets.UTF_8)));
    }

    @After
    public void stop() throws Exception {
        // Each setup opens a new server, so each test must stop its own.
        server.stop();
    }

    /**
     * Casts without a check, so id must name a TextView in the shown layout, or this throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void blockedVersionClosesHomeAndOpensTheBlockScreen() throws Exception {
        // The headers must be in place before Home is built, since setup() sends the /home request
        // whose answer carries them back.
        server.versionHeaders.put("X-MIP-VC-STATUS", "BLOCKED");
        server.versionHeaders.put("X-MIP-VC-MESSAGE", "Versao bloqueada");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // On BLOCKED, Home finishes itself; waiting for that also means the block intent has been
        // started before it is read.
        waitFor(home::isFinishing);

        // getNextStartedActivity takes the earliest queued start, so the block screen has to be
        // the first one Home started.
        Intent block = shadowOf(home).getNextStartedActivity();
        assertEquals(MCVersionControlActivity.class.getName(), block.getComponent().getClassName());
        // Building the block screen from Home's own intent checks that the message header reaches
        // versionControl_textMessage through that intent.
        Activity screen = Robolectric.buildActivity(MCVersionControlActivity.class, block).setup().get();
        assertEquals("Versao bloqueada", text(screen, R.id.versionControl_textMessage));
    }

    @Test
    public void versionThatNeedsAnUpdateNotifiesAndTheNotificationOpensTheUpdate() throws Exception {
        String updateUrl = server.url() + "/app.apk";
        server.versionHeaders.put("X-MIP-VC-STATUS", "NEED_UPDATE");
        server.versionHeaders.put("X-MIP-VC-UPDATE-URL", updateUrl);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Here the posted notification is the sign of NEED_UPDATE, so the test waits for one;
        // assertFalse then checks Home stays open, unlike the blocked case.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertFalse(home.isFinishing());

        // Takes the first posted notification, so no other notification may be posted earlier in
        // this test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.VersionControl_Notification_UpdateApp_title),
                shadowOf(notification).getContentTitle().toString());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which is
        // what tapping it would launch.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MCVersionControlActivity.class.getName(), open.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(MCVersionControlActivity.class, open).setup().get();
        // The update button must start ACTION_VIEW on exactly the URL sent in X-MIP-VC-UPDATE-URL,
        // carried from Home's answer through the notification.
        screen.findViewById(R.id.versionControl_btnUpdate).performClick();
        Intent update = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(updateUrl, update.getDataString());
    }

    @Test
    public void drawerAboutRowShowsTheVersionAndTheLogoOpensTheSite() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drawer row 4 is expected to be About; if the row order changes, the started intent is no
        // longer AboutActivity.
        clickDrawerRow(home, 4);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // An exact comparison, so it depends on both the app's version name and the string that
        // formats it.
        assertEquals("Versão 2.3", text(screen, R.id.fragAbout_textVersion));
        // Clicking the logo must open ACTION_VIEW on the URL kept in the site string resource.
        screen.findViewById(R.id.fragAbout_imgLogoBellalio).performClick();
        Intent site = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(app.getString(R.string.url_bellalio), site.getDataString());
    }
}
