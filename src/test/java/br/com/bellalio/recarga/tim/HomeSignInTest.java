/*
 * Covers sign-in, the home screen and its error states, then the HTTP facades called directly.
 * setUp starts a new StandInServer per test, grants SMS and contacts permissions and stores an
 * account with the number but no token, so a HomeActivity built without signInAndRecharge is not
 * signed in and starts the SMS flow. Tests move between activities by taking the intents their
 * shadows record and handing results back with receiveResult. waitFor, which pumps the main looper
 * where AsyncTask results arrive, and dialogMessage are also used by DrawerScreensTest.
 */
package br.com.bellalio.recarga.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.bellalio.android.framework.async.http.CachedHttpResponseStatusListener;
import br.com.bellalio.android.framework.async.http.facade.cache.AsyncHttpCacheLayerFacade;
import br.com.bellalio.android.framework.async.http.facade.cache.persist.SimplePersistCacheInterface;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.android.framework.sync.http.facade.SyncHttpFacade;
import br.com.bellalio.android.framework.util.ImageUtil;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.HomeActivity;
import br.com.bellalio.recarga.tim.activity.MyNumberActivity;
import br.com.bellalio.recarga.tim.activity.SignInCodeActivity;
import br.com.bellalio.recarga.tim.activity.SignInSmsActivity;
import br.com.bellalio.recarga.tim.bean.RechargeValueListBean;
import br.com.bellalio.recarga.tim.bean.MessageBean;
import br.com.bellalio.recarga.tim.fragment.api.AppFragment;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.http.ServerURLsUtil;
import br.com.bellalio.recarga.tim.util.AccountUtil;
import br.com.m4u.recarga.tim.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * Home, sign-in by SMS code, logout and the error views, through the app's own HTTP stack
 * against the stand-in server; then that stack's facades (and its image utility) called directly.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSignInTest {

    static final String MSISDN = "5511987654321";

    StandInServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        System.setProperty(ServerURLsUtil.KEY_SERVER_URL, server.url());
        app = RuntimeEnvironment.getApplication();
        // Granted for every test; the permission test below denies RECEIVE_SMS again.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS);
        // Number without token: the home request goes out unauthenticated.
        AccountUtil.createAccount(app, null, MSISDN);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs the main looper, where the AsyncTask results arrive, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 15 seconds; the assert fails the test with "timed out" instead of letting
        // it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs what worker threads posted to the main looper; the sleep gives those
            // threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A call to the stand-in outside the app; returns the body, or the given response header. */
    String call(String method, String path, String body, String authorization, String header) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (authorization != null) c.setRequestProperty("X-MIP-Authorization", authorization);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request. Unlike DrawerScreensTest.call this always reads getInputStream, so an
        // error status makes it throw IOException.
        c.getResponseCode();
        if (header != null) return c.getHeaderField(header);
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Signs in with the SMS code, stores the token as the app does and recharges R$ 15 once. */
    String signInAndRecharge() throws Exception {
        call("POST", "/sms/challenge", "{\"msisdn\":\"" + MSISDN + "\"}", null, null);
        String credential = android.util.Base64.encodeToString((MSISDN + ":" + server.lastCode(MSISDN)).getBytes(), android.util.Base64.NO_WRAP);
        // Passing the header name returns the token from X-MIP-USER-TOKEN instead of a body.
        String token = call("GET", "/app/api/v2/tim-app/home", null, "SMS " + credential, "X-MIP-USER-TOKEN");
        AccountUtil.createAccount(app, token, MSISDN);
        String card = call("POST", "/v1/cc", "pan=4111111111111111&month=12&year=2040", null, null);
        // Same extraction as in DrawerScreensTest: the value of "key" from the vault's JSON, or
        // the whole answer if it has none.
        String key = card.replaceAll(".*\"key\":\"([^\"]+)\".*", "$1");
        // A single recharge of 15 to the signed-in number, paid with the card just registered.
        call("POST", "/app/api/v2/tim-app/recharge", "{\"value\":15,\"customer\":{\"creditCard\":[{\"cvv\":\"123\",\"cardToken\":\""
                + key + "\"}]},\"msisdn\":\"" + MSISDN + "\"}", " TOKEN " + token, null);
        // Returned for tests that build their own authorization header from it.
        return token;
    }

    static boolean homeShown(HomeActivity home) {
        // A pager adapter is the sign that the home answer was applied.
        return ((ViewPager) home.findViewById(R.id.screenHome_pager)).getAdapter() != null;
    }

    static void clearStartedActivities(Activity activity) {
        // Drains every queued intent so the next getNextStartedActivity returns only what a later
        // click starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the intents of earlier screens
        }
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Empty rather than null when no dialog was shown yet, so callers can call equals, matches
        // or contains on the result directly.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    static String errorText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.compFragBg_textMessage)).getText().toString();
    }

    @Test
    public void signedInUserSeesValuesQuickAndRecentRecharges() throws Exception {
        signInAndRecharge();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        waitFor(() -> homeShown(home));

        ViewPager pager = (ViewPager) home.findViewById(R.id.screenHome_pager);
        assertEquals("Nova recarga", pager.getAdapter().getPageTitle(0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.screenHome_layoutContent).getVisibility());
        assertTrue(home.findViewById(R.id.fragPhoneChooser_myNumber) != null);
        ListView quick = (ListView) home.findViewById(R.id.fragQuickRecharge_list);
        // One quick-recharge entry and one recent number, matching the single recharge made at
        // sign-in.
        assertEquals(1, quick.getAdapter().getCount());
        ListView recent = (ListView) home.findViewById(R.id.screenHome_recentNumbersList);
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals(15.0, br.com.bellalio.recarga.tim.bean.HomeBean.getInstance(home).rechargeValueList.get(1).value, 0);

        // Turned: the screen is built and loaded again, once, and the contacts button still opens the picker.
        HomeActivity turned = controller.recreate().get();
        waitFor(() -> homeShown(turned));
        assertEquals(1, ((ListView) turned.findViewById(R.id.screenHome_recentNumbersList)).getAdapter().getCount());
        // One child in the recent-number container shows the rebuild did not add the entry twice.
        assertEquals(1, ((android.view.ViewGroup) turned.findViewById(R.id.fragRecentNumber_container)).getChildCount());
        turned.findViewById(R.id.fragPhoneChooser_btnContacts).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(turned).getNextStartedActivity().getAction());
    }

    /** Home answers 401: SMS screen, resend inside the wait, code typed, token kept and sent later. */
    @Test
    public void signInWithTypedCodeKeepsTheToken() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The unauthenticated home request fails and home starts the SMS screen for a result; the
        // wait covers that request.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent smsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SignInSmsActivity.class.getName(), smsIntent.getComponent().getClassName());

        SignInSmsActivity sms = Robolectric.buildActivity(SignInSmsActivity.class, smsIntent).setup().get();
        // The SMS screen asks for the code itself; a non-null lastCode means the challenge reached
        // the server.
        waitFor(() -> server.lastCode(MSISDN) != null);
        sms.findViewById(R.id.fragSignInSms_btManualCode).performClick();
        Intent codeIntent = shadowOf(sms).getNextStartedActivityForResult().intent;
        SignInCodeActivity code = Robolectric.buildActivity(SignInCodeActivity.class, codeIntent).setup().get();

        code.findViewById(R.id.fragSignInCode_textResendCode).performClick();
        // A resend inside the waiting period shows "Aguarde N segundos"; the regex accepts any N.
        waitFor(() -> dialogMessage().matches("Aguarde \\d+ segundos.*"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ((EditText) code.findViewById(R.id.fragSignInCode_editCode)).setText(server.lastCode(MSISDN));
        code.findViewById(R.id.fragSignInCode_buttonConfirm).performClick();
        // Confirming the typed code finishes the screen at once with result 200, with no wait.
        assertTrue(code.isFinishing());
        assertEquals(200, shadowOf(code).getResultCode());
        // Results are passed back by hand: code screen to SMS screen, then SMS screen to home.
        shadowOf(sms).receiveResult(codeIntent, 200, null);
        assertEquals(200, shadowOf(sms).getResultCode());
        shadowOf(home).receiveResult(smsIntent, 200, null);
        waitFor(() -> homeShown(home));

        assertNotNull(AccountUtil.getUserToken(home));
        // The SMS authorization value must not be left behind in preferences once the token is
        // stored.
        assertNull(PreferencesUtils.getStringPreference(home, ServerURLsUtil.HEADER_X_MIP_AUTHORIZATION, null));
        // A new home with the stored token loads without going back to sign-in.
        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> homeShown(later));
    }

    /** SMS permission refused before: the screen goes straight to typing the code. */
    @Test
    public void refusedSmsPermissionOpensTheTypedCodeScreen() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECEIVE_SMS);
        // A refused permission with a rationale to show makes the SMS screen start the typed-code
        // screen during setup.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS, true);
        Intent intent = new Intent(app, SignInSmsActivity.class).putExtra("br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN", MSISDN)
                .putExtra("br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL", server.url() + "/sms/challenge");
        SignInSmsActivity sms = Robolectric.buildActivity(SignInSmsActivity.class, intent).setup().get();
        // Already queued after setup, so no waitFor is needed.
        assertEquals(SignInCodeActivity.class.getName(), shadowOf(sms).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The code arrives by SMS; a wrong one ends in the dialog whose "change number" logs out. */
    @Test
    public void smsCodeIsReadAndAWrongCodeOffersChangeNumber() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent smsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        SignInSmsActivity sms = Robolectric.buildActivity(SignInSmsActivity.class, smsIntent).setup().get();
        waitFor(() -> server.lastCode(MSISDN) != null);

        // Chooses a six-digit code that surely differs from the real one.
        String wrong = server.lastCode(MSISDN).equals("000000") ? "111111" : "000000";
        // Broadcast as the platform delivers SMS_RECEIVED: a pdus array of raw PDUs plus the 3gpp
        // format.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu("5511999990000", "Recarga TIM: " + wrong)}).putExtra("format", "3gpp"));
        // The SMS screen finishes with 200 once it has a code, wrong or not; the failure shows
        // only when home uses it.
        waitFor(sms::isFinishing);
        assertEquals(200, shadowOf(sms).getResultCode());
        shadowOf(home).receiveResult(smsIntent, 200, null);
        waitFor(() -> dialogMessage().contains("autenticar novamente"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Drops earlier intents so the assertion below sees what the negative button starts.
        clearStartedActivities(home);
        assertEquals("Trocar número", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the button click posted before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyNumberActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Changing the number also clears the stored number.
        assertNull(AccountUtil.getMsisdn(home));
    }

    @Test
    public void drawerLogoutClearsAccountAndPreferences() throws Exception {
        signInAndRecharge();
        // Saved so the test can check that logout removes it.
        PreferencesUtils.savePreference(app, R.string.prefKey_myMsisdn, MSISDN);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> homeShown(home));

        home.findViewById(R.id.activityBase_textLogout).performClick();
        assertEquals(MyNumberActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logout finishes home after starting MyNumberActivity.
        assertTrue(home.isFinishing());
        assertNull(AccountUtil.getUserToken(home));
        assertNull(PreferencesUtils.getStringPreference(app, R.string.prefKey_myMsisdn, null));
    }

    @Test
    public void withoutNetworkHomeShowsTheConnectionError() throws Exception {
        signInAndRecharge();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // A null active network is read as no connection, so home shows the connection error text.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.compFragBg_layoutError).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.recargaMulti_msg_dialogNoConnection), errorText(home));
    }

    @Test
    public void serverErrorTextIsShownAndRetryLoadsHome() throws Exception {
        signInAndRecharge();
        // With outage set the server answers with that message, which home shows as its error
        // text.
        server.outage = "Sistema em manutenção";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.compFragBg_layoutError).getVisibility() == View.VISIBLE);
        assertEquals("Sistema em manutenção", errorText(home));
        assertEquals(View.GONE, home.findViewById(R.id.screenHome_layoutContent).getVisibility());

        server.outage = null;
        // After outage is cleared, retry loads home and hides the error layout.
        home.findViewById(R.id.compFragBg_btnRetry).performClick();
        waitFor(() -> homeShown(home));
        assertEquals(View.GONE, home.findViewById(R.id.compFragBg_layoutError).getVisibility());

        // An error's code, under either key; an error view without a background; a category-only event.
        MessageBean message = new MessageBean(new JSONObject("{\"code\":503,\"source\":2,\"mensagem\":\"Fora\"}"));
        assertEquals(503, message.code);
        assertEquals(2, message.source);
        assertEquals(7, new MessageBean(new JSONObject("{\"codigoErro\":7}")).code);
        // showGenericError must hide the content view passed in, even with a null second argument.
        new AppFragment(home, null, home.findViewById(R.id.screenHome_layoutContent)).showGenericError();
        assertEquals(View.GONE, home.findViewById(R.id.screenHome_layoutContent).getVisibility());
        // Must not throw.
        new AnalyticsHelper(home).sendEvent("Home");
    }

    // ---- the HTTP framework called directly ----

    /** A listener that keeps the answer it gets, success or error. */
    static CachedHttpResponseStatusListener keep(HttpData[] answer) {
        // Success and error answers both go into answer[0], which callers poll with waitFor; cache
        // hits and the task handle are ignored.
        return new CachedHttpResponseStatusListener() {
            public void onCacheSuccess(String result) { }
            public void onSuccess(Object object) { answer[0] = (HttpData) object; }
            public void onGenericError(Object object) { answer[0] = (HttpData) object; }
            public void setTask(AsyncTask<HttpRequestBase, Void, HttpData> asyncTask) { }
        };
    }

    /** The cache's own 504 (only-if-cached, nothing stored) stays a 504 offline; an image answer without a body has no stream. */
    @Test
    public void cacheGatewayTimeoutStaysAnErrorAndABodilessImageHasNoStream() throws Exception {
        String url = server.url() + "/app/api/v2/tim-app/home";
        Map<String, String> cachedOnly = new HashMap<>();
        cachedOnly.put("Cache-Control", "only-if-cached");
        Map<String, String> image = new HashMap<>(cachedOnly);
        image.put("Accept", "image/png");
        // An Accept of image/png asks for the answer as a stream; the 504 from only-if-cached has
        // no body, so inputStream stays null.
        HttpData picture = new br.com.bellalio.android.framework.facade.SyncHttpFacade().getResultFromURL(app, url, image, true);
        assertEquals(504, picture.statusCode);
        assertNull(picture.inputStream);
        // The same check for the second SyncHttpFacade class, in the sync.http package.
        assertNull(new SyncHttpFacade().getResultFromURL(app, url, image, true).inputStream);

        // Offline from here on; only-if-cached must still give 504 and nothing else.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(504, new SyncHttpFacade().getResultFromURL(app, url, cachedOnly, true).statusCode);
        assertEquals(504, new br.com.bellalio.android.framework.facade.SyncHttpFacade().getResultFromURL(app, url, cachedOnly, true).statusCode);
        // HttpCachedFacade is reached by reflection and its first declared constructor is invoked
        // with context, listener and null.
        Class<?> type = Class.forName("br.com.bellalio.android.framework.async.http.facade.HttpCachedFacade");
        Constructor<?> create = type.getDeclaredConstructors()[0];
        Method get = type.getMethod("getResultFromURL", Context.class, String.class, Map.class);
        create.setAccessible(true);
        get.setAccessible(true);
        HttpData[] answer = new HttpData[1];
        get.invoke(create.newInstance(app, keep(answer), null), app, url, cachedOnly);
        // The asynchronous facade answers on the main looper, which waitFor pumps.
        waitFor(() -> answer[0] != null);
        assertEquals(504, answer[0].statusCode);
    }

    /** A POST after a GET with a parser class, on the same facade, is not parsed with that class. */
    @Test
    public void postAfterAParsedGetIsNotParsed() {
        SyncHttpFacade facade = new SyncHttpFacade();
        // A GET of the server root with RechargeValueListBean as the parser class, on the same
        // facade as the POST below.
        facade.getResultFromURL(app, server.url() + "/", null, RechargeValueListBean.class);
        HttpData posted = facade.postDataToURL(app, server.url() + "/sms/challenge", "{\"msisdn\":\"" + MSISDN + "\"}", null);
        assertEquals(200, posted.statusCode);
        // The POST answer must not be parsed with the class the GET set.
        assertNull(posted.parsedData);
    }

    /** The User-Agent of a request prepared on a worker thread while no user agent is stored. */
    static String userAgentPreparedOnAWorker(Context context, Supplier<HttpRequestBase> prepare) throws Exception {
        // An empty stored user agent means none is stored, the case the helper tests.
        PreferencesUtils.savePreference(context, "pref_user_agent", "");
        HttpRequestBase[] request = new HttpRequestBase[1];
        // The array carries the prepared request out of the lambda.
        Thread worker = new Thread(() -> request[0] = prepare.get());
        worker.start();
        Thread.sleep(700); // the UI thread runs nothing meanwhile, so the worker has to wait for it
        // waitFor idles the main looper, which lets the worker finish; a worker still blocked
        // after 15 seconds fails the test.
        waitFor(() -> !worker.isAlive());
        // Throws NullPointerException if the request has no User-Agent header at all.
        return request[0].getFirstHeader("User-Agent").getValue();
    }

    @Test
    public void requestsPreparedOnAWorkerThreadCarryTheUserAgent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (Context context : new Context[] {activity, app}) {
            // Checked with an Activity and with the Application as context, for both
            // SyncHttpFacade classes.
            assertNotNull(userAgentPreparedOnAWorker(context, () -> new SyncHttpFacade().prepareForHttpGet(context, server.url(), null, null, false, null)));
            assertNotNull(userAgentPreparedOnAWorker(context,
                    () -> new br.com.bellalio.android.framework.facade.SyncHttpFacade().prepareForHttpGet(context, server.url(), null, null, false, null)));
        }
    }

    /** A valid answer reaches the listener when the cache layer has no store and when its store fails. */
    @Test
    public void cacheLayerDeliversAValidAnswerWithoutAWorkingStore() throws Exception {
        Map<String, String> headers = new HashMap<>();
        // Authorized with the token from a real sign-in, so home answers 200.
        headers.put("X-MIP-Authorization", "TOKEN " + signInAndRecharge());
        // The server adds this header to its answers, which marks them as valid for the cache
        // layer.
        server.versionHeaders.put(HttpData.HEADER_X_MIP_VALIDATE, "true");
        SimplePersistCacheInterface failing = new SimplePersistCacheInterface() {
            // putEntry always fails, as a full disk would.
            public void putEntry(Context context, String key, String jsonResult) throws IOException { throw new IOException("disk full"); }
            public String getEntry(Context context, String key) { return null; }
            public void removeEntry(Context context, String key) { }
        };
        // null and failing are checked in turn; each must still reach the listener with 200.
        for (SimplePersistCacheInterface store : new SimplePersistCacheInterface[] {null, failing}) {
            HttpData[] answer = new HttpData[1];
            new AsyncHttpCacheLayerFacade(app, keep(answer), store).getResultFromURL(app, server.url() + "/app/api/v2/tim-app/home", headers, null, false);
            waitFor(() -> answer[0] != null);
            assertEquals(200, answer[0].statusCode);
        }
    }

    /** With external storage unmounted, a picture that cannot be saved gives an IOException, not a crash. */
    @Test
    public void pictureNotSavedWithoutStorageIsAnIOException() throws Exception {
        File picture = new File(app.getCacheDir(), "picture.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 4x4 PNG in the cache directory, readable by file Uri.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Asked to decode at 2x2; with storage unmounted the call must throw IOException.
        assertThrows(IOException.class, () -> ImageUtil.decodeOptimizedBitmapFromInputStream(app, Uri.fromFile(picture), 2, 2, false));
    }

    /** An SMS-DELIVER PDU (GSM 7-bit text), as the radio hands it to SMS_RECEIVED. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not octets: 13 digits are written here as 13, followed
        // by 7 octets.
        pdu.write(from.length());
        pdu.write(0x91);
        // An odd digit count is padded with F so the digits split into pairs.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written swapped: digits "0F" become hex F0, the last octet of the
            // 13-digit sender.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        for (int octet : new int[] {0x62, 0x21, 0x71, 0x91, 0x01, 0x00, 0x00}) pdu.write(octet);
        // The user data length counts characters (septets), not the octets written below.
        pdu.write(text.length());
        int acc = 0;
        int bits = 0;
        // Packs 7-bit characters end to end from the low bit up: 'R' (0x52) fills bits 0 to 6; 'e'
        // (0x65) shifted by 7 makes acc 0x32D2 with 14 bits, so 0xD2 is written and 0x32 is kept
        // with 6 bits.
        for (char ch : text.toCharArray()) {
            acc |= (ch & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Any bits left after the last character go out in one final octet, its upper bits zero.
        if (bits > 0) pdu.write(acc & 0xFF);
        return pdu.toByteArray();
    }
}
