/*
 * Drives the splash, login and menu screens and the model classes under Robolectric against a
 * local HTTP server, checking both what the screens show and the requests the server records. The
 * helpers stack on each other: until pumps the main looper while polling a condition, loginWith
 * opens Login and fills it with the captcha the server issued for the current session cookie,
 * submit clicks and waits for an outcome, and signIn chains these to reach the menu intent. Tests
 * change server switches such as blocked, oldestVersion, validating and pageError to force each
 * refusal or error, then set them back so later tests see the defaults.
 */
package com.bellalio.tim.recarga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellalio.tim.recarga.activity.LoginActivity;
import com.bellalio.tim.recarga.activity.MainActivity;
import com.bellalio.tim.recarga.activity.MenuActivity;
import com.bellalio.tim.recarga.model.Credential;
import com.bellalio.tim.recarga.model.DeviceToken;
import com.bellalio.tim.recarga.model.Navigation;
import com.bellalio.tim.recarga.model.Store;
import com.bellalio.tim.recarga.preferences.AppPrefs;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.cache.cookie.PersistentCookieStore;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.WebViewStandIn;
import unnamed.UrlUtil;
import unnamed.WebRequests;

/** The WebView program's jobs, through its own screens against the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {

    /**
     * Static so WebViewPagesTest can reach the same server through static imports and its own
     * class hooks.
     */
    static WebViewStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new WebViewStandIn();
        // Tries 0 to 120 give 121 bind attempts one second apart, so a busy port is waited on for
        // about two minutes before the BindException fails the class.
        for (int tries = 0; ; tries++) {   // the port of settings.xml; another run may hold it a while
            try {
                server.start(18407);
                return;
            } catch (java.net.BindException busy) {
                if (tries == 120) throw busy;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void installedAndPastTheSplash() {
        // Runs before every test: it grants the phone-state permission and stores version 1.0,
        // which the splash copies into X-MCARE-VERSION and the server compares with its
        // oldestVersion; the cast needs the test application to be an AppPrefs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((AppPrefs) RuntimeEnvironment.getApplication()).setVersion("1.0");
    }

    /**
     * Polls at most 500 times with a 20 ms sleep, about ten seconds, idling the main looper each
     * time so posted callbacks run; the last idle and assert let work posted on the final pass
     * count and fail the test on timeout.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns null until the server has set JSESSIONID, so callers can use it as the sign that the
     * first request has come back.
     */
    static String session() {
        for (Cookie c : PersistentCookieStore.getInstance().getCookies())
            if (c.getName().equals("JSESSIONID")) return c.getValue();
        return null;
    }

    /** Opens Login, waits for its captcha and fills the form; returns the screen. */
    static LoginActivity loginWith(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both conditions are needed because the server keys each captcha by session: filling the
        // field before the cookie exists would find no captcha.
        until(() -> login.findViewById(R.id.btn_main).getBackground() instanceof BitmapDrawable && session() != null);
        ((TextView) login.findViewById(R.id.editText_loginValue)).setText(phone);
        ((TextView) login.findViewById(R.id.editText_password)).setText(password);
        ((TextView) login.findViewById(R.id.editText_captchaValue)).setText(server.captchaOf(session()));
        return login;
    }

    static Intent submit(LoginActivity login) throws InterruptedException {
        // The count is taken before the click so the wait demands a new request, not one left over
        // from the screen's start.
        int before = server.requests.size();
        login.findViewById(R.id.login_button).performClick();
        // Stops on either outcome: a finishing screen means success, while a showing dialog that
        // is not the progress spinner carries a refusal message.
        until(() -> server.requests.size() > before && (login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)));
        // Returns null after a refusal, since no screen was started; Robolectric removes the
        // intent from its queue when it hands it back.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void splashStoresVersionAndMetricsThenLoginSignsInToTheMenu() throws Exception {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, ?> prefs = PreferenceManager.getDefaultSharedPreferences(splash).getAll();
        assertEquals("1.0", prefs.get("X-MCARE-VERSION"));
        assertNotNull(prefs.get("X-MCARE-DPI"));
        assertNotNull(prefs.get("X-MCARE-PIXEL-DENSITY"));
        until(splash::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = loginWith("(11) 98765-4321", "1234");
        // The captcha image from the server is drawn as the button background at 160 pixels wide.
        assertEquals(160, ((BitmapDrawable) login.findViewById(R.id.btn_main).getBackground()).getBitmap().getWidth());
        TextView password = login.findViewById(R.id.editText_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Masking with TYPE_MASK_CLASS checks only the class bits, so the password field stays a
        // text field while its transformation hides the characters.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) login.findViewById(R.id.editText_captchaValue)).getInputType() & InputType.TYPE_MASK_CLASS);
        Intent menu = submit(login);

        // Each recorded request is a map of header names plus the pseudo-keys :path and :body.
        Map<String, String> post = server.requests.get(server.requests.size() - 1);
        assertEquals("/mobile/rest/user/authenticate", post.get(":path"));
        // The formatted phone (11) 98765-4321 reaches the server stripped to the eleven digits
        // 11987654321.
        assertTrue(post.get(":body").contains("\"login\":\"11987654321\""));
        assertTrue(post.get(":body").contains("\"password\":\"1234\""));
        assertTrue(post.get(":body").contains("\"captchaValue\""));
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getString("NAVIGATON_DATA", "").contains("homeUrl"));
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Passing a null captcha keeps the correct one that loginWith filled in; dismissing the dialog
     * makes sure the next refusal is read from a new dialog.
     */
    static String refusal(String password, String captcha) throws InterruptedException {
        LoginActivity login = loginWith("(11) 98765-4321", password);
        if (captcha != null) ((TextView) login.findViewById(R.id.editText_captchaValue)).setText(captcha);
        submit(login);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        return message(dialog);
    }

    @Test
    public void loginRefusalsShowTheirMessages() throws Exception {
        // A non-ASCII password is sent unchanged in the JSON body and gets the not-authorized
        // message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NETWORK_ERROR_NOT_AUTHORIZED_REQUEST), refusal("çã00", null));
        assertTrue(server.requests.stream().anyMatch(r -> r.get(":body").contains("\"password\":\"çã00\"")));
        // The captcha count is taken here so the wait below counts only fetches caused by the
        // wrong-captcha refusal.
        int captchas = count("/mobile/captcha");
        assertEquals("O código de segurança não foi preenchido corretamente.", refusal("1234", "WRONG"));
        until(() -> count("/mobile/captcha") == captchas + 2);   // the new screen's and the reload's
        // The server matches blocked users by the digits-only login.
        server.blocked.add("11987654321");
        try {
            assertEquals("Usuário bloqueado. Procure o atendimento.", refusal("1234", null));
        } finally {
            server.blocked.remove("11987654321");
        }
        // A minimum version of 2.0 is above the installed 1.0, so the server refuses with the
        // login-required message.
        server.oldestVersion = "2.0";
        try {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ojs_recarga_dialog_loginRequired_msg), refusal("1234", null));
        } finally {
            server.oldestVersion = "1.0";
        }
    }

    static int count(String path) {
        synchronized (server.requests) {
            // Matches :path exactly, query string included, while holding the list's monitor.
            return (int) server.requests.stream().filter(r -> r.get(":path").equals(path)).count();
        }
    }

    static Intent signIn() throws InterruptedException {
        Intent menu = submit(loginWith("(11) 98765-4321", "1234"));
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        return menu;
    }

    static WebView page(Activity screen) {
        // Assumes the page WebView is the first child of maincontainer.
        return (WebView) ((ViewGroup) screen.findViewById(R.id.maincontainer)).getChildAt(0);
    }

    /** Waits for the next page the screen shows, and plays the WebView's part once it is drawn. */
    static String nextPage(Activity screen, Object previous) throws InterruptedException {
        WebView web = page(screen);
        // Compares by reference: each load creates a new record, so a repeated load of identical
        // HTML still counts, and a null previous waits for the first load.
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != previous);
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
        // Robolectric does not render pages, so onPageFinished is called by hand to let the
        // screen's client run its after-load steps.
        shadowOf(web).getWebViewClient().onPageFinished(web, load.baseUrl);
        shadowOf(Looper.getMainLooper()).idle();
        return load.data;
    }

    @Test
    public void menuShowsTheHomePageOnlyWhenValidatedAndRetriesAfterAnError() throws Exception {
        Intent signedIn = signIn();
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        // Adding a second cookie lets the test check that the page request and the bitmap download
        // each forward every cookie, not just the session.
        CookieManager.getInstance().setCookie(base, "tema=escuro");   // the WebView now holds two cookies
        Activity menu = Robolectric.buildActivity(MenuActivity.class, signedIn).setup().get();
        assertTrue(((TextView) menu.findViewById(R.id.title_name)).getText().toString().toUpperCase().contains("MARIA SILVA"));
        assertTrue(nextPage(menu, null).contains("<h1>home</h1><p>Maria Silva</p>"));
        Map<String, String> get = server.requests.get(server.requests.size() - 1);
        assertEquals("/mobile/webview/home.htm", get.get(":path"));
        assertEquals("ANDROID", get.get("X-MCARE-CHANNEL"));
        assertEquals("1.0", get.get("X-MCARE-VERSION"));
        assertTrue(get.get("Cookie"), get.get("Cookie").contains("JSESSIONID=") && get.get("Cookie").contains("tema=escuro"));
        WebRequests.downloadBitmap(menu, null, null, base + "/mobile/captcha", null);
        String captcha = server.requests.get(server.requests.size() - 1).get("Cookie");
        assertTrue(captcha, captcha.contains("JSESSIONID=") && captcha.contains("tema=escuro"));
        View error = menu.findViewById(R.id.errorContainer);
        assertEquals(View.VISIBLE, page(menu).getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // With validation off the page still loads, but the screen must show the error container
        // and hide the WebView.
        server.validating = false;
        Object last = shadowOf(page(menu)).getLastLoadDataWithBaseURL();
        menu.findViewById(R.id.botaoPrincipal).performClick();
        nextPage(menu, last);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, page(menu).getVisibility());
        server.validating = true;

        // A 503 gives no new page: the click first hides the error container for the retry, and
        // the failure shows it again.
        server.pageError = 503;
        last = shadowOf(page(menu)).getLastLoadDataWithBaseURL();
        menu.findViewById(R.id.botaoPrincipal).performClick();
        assertEquals(View.GONE, error.getVisibility());
        until(() -> error.getVisibility() == View.VISIBLE);
        server.pageError = 0;

        // After the error clears, one click must cost exactly one more home fetch and bring the
        // page back.
        int homes = count("/mobile/webview/home.htm");
        menu.findViewById(R.id.botaoPrincipal).performClick();
        nextPage(menu, last);
        assertEquals(homes + 1, count("/mobile/webview/home.htm"));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, page(menu).getVisibility());
    }

    @Test
    public void logOutFromTheMenuWipesCookiesAndNavigationData() throws Exception {
        Activity menu = Robolectric.buildActivity(MenuActivity.class, signIn()).setup().get();
        String base = menu.getString(R.string.base_url);
        assertNotNull(CookieManager.getInstance().getCookie(base));
        shadowOf(menu).clickMenuItem(R.id.menu_login);
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(menu.isFinishing());

        // The wipe happens when Login is created with the logout intent, so all checks follow
        // creation.
        Robolectric.buildActivity(LoginActivity.class, login).create();
        // The navigation data is left as an empty string rather than removed; a removed key would
        // give the null default.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(menu).getString("NAVIGATON_DATA", null));
        assertTrue(PersistentCookieStore.getInstance().getCookies().isEmpty());
        assertEquals(null, CookieManager.getInstance().getCookie(base));
        assertEquals(null, UrlUtil.getHomeUrl(menu));
        assertEquals(null, UrlUtil.getChangeProfileUrl(menu));
    }

    @Test
    public void modelsReadAndWritePlainRecords() throws Exception {
        assertEquals("{\"credential\": {\"login\":\"11987654321\",\"password\":\"1234\"}}", new Credential("11987654321", "1234").getJson());
        assertEquals("{\"operatingSystem\":\"2\",\"token\":\"t1\",\"msisdn\":\"11987654321\",\"provider\":\"oi\"}",
                new DeviceToken("t1", "11987654321").getJson());
        // An 11 3333-4444 number is formatted to (11) 3333-4444 while 123 is kept as is; missing
        // address and coordinates stay null.
        Store store = new Store(new JSONObject("{\"id\":1,\"type\":\"loja\",\"telephone\":[\"11 3333-4444\",\"123\"]}"));
        assertEquals(Arrays.asList("(11) 3333-4444", "123"), store.telephones);
        assertEquals(null, store.address);
        assertEquals(null, store.coordinates);
        assertEquals(null, new Navigation(new JSONObject("{\"userName\":\"Maria Silva\"}")).getNavigationServiceUrl("homeUrl"));
        // Both a record without the URL key and a null record give null rather than throwing.
        assertEquals(null, new Navigation(null).getNavigationServiceUrl("homeUrl"));
    }

    @Test
    public void anExpiredSessionLeadsThroughTheDialogToLogin() throws Exception {
        Intent signedIn = signIn();
        // Sessions are expired before the menu opens, so its first page request fails with the
        // session error.
        server.expireSessions();
        Activity menu = Robolectric.buildActivity(MenuActivity.class, signedIn).setup().get();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && menu.getString(R.string.ojs_recarga_dialog_sessionError_msg).equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.errorContainer).getVisibility());
        // Confirming the session dialog must send the user to Login and close the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
