/*
 * Runs the app's recharge screens under Robolectric against a local HTTP server that is started
 * once for the whole class. Before each test, a fresh number signs in through the SMS challenge,
 * its token is saved as the app account, and /home is loaded into the shared HomeBean singleton.
 * Each test starts an activity whose intent carries a RechargeBean and that HomeBean, then types
 * and clicks. It then checks which activity is started next and what recharge that intent carries.
 * Server-side setup (firstPurchase, api) goes straight over HTTP and reloads HomeBean, so screens
 * started afterwards see the new customer, card or history.
 */
package br.com.bellalio.recarga.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.bellalio.android.framework.util.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.AccountActivity;
import br.com.bellalio.recarga.tim.activity.ConfirmRechargeActivity;
import br.com.bellalio.recarga.tim.activity.CreditCardActivity;
import br.com.bellalio.recarga.tim.activity.HomeActivity;
import br.com.bellalio.recarga.tim.activity.RechargeResultActivity;
import br.com.bellalio.recarga.tim.activity.RechargeValuesActivity;
import br.com.bellalio.recarga.tim.bean.CreditCardBean;
import br.com.bellalio.recarga.tim.bean.CustomerBean;
import br.com.bellalio.recarga.tim.bean.HomeBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.util.AccountUtil;
import br.com.m4u.recarga.tim.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import standin.StandInServer;

/**
 * The recharge jobs (choose the number, quick and recent numbers, pick the value, personal data,
 * add a card, confirm and pay) through the app's screens and HTTP stack against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
// card.io's classes carry no stack map frames; instrumenting them lets the JVM load CardIOActivity
@Config(instrumentedPackages = "io.card.payment")
public class RechargeFlowTest {

    /**
     * Shared by every test in the class; created in startServer and stopped in stopServer.
     */
    private static StandInServer server;
    /**
     * Static so the count survives the new instance JUnit builds for each test; signIn increments
     * it, which gives every test its own msisdn.
     */
    private static int users;
    private Application app;
    /**
     * Paying number for the current test; recharge() also uses it as the customer's msisdn.
     */
    private String msisdn;
    /**
     * User token taken from the X-MIP-USER-TOKEN header; api() sends it as "TOKEN <token>".
     */
    private String token;
    /**
     * Two-digit card expiry year two years ahead of now, so typed and vaulted cards are never
     * expired; firstPurchase and confirmAndPayThenGoHome prefix "20" to make it four digits.
     */
    private final String year = String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 2) % 100);

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; url() reports the address it actually got.
        server = new StandInServer(0);
        // Set before any test starts, so app code that reads keyServerUrl reaches this server
        // instead of a remote one.
        System.setProperty("keyServerUrl", server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Signs a new number in (SMS code, as the sign-in job leaves it) and loads its /home. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The counter is zero-padded to four digits; for example, the third test gets "551199000"
        // + "0003" = "5511990000003".
        msisdn = "551199000" + String.format("%04d", ++users);
        // Asks the server to issue a code for the number; the reply body is not needed.
        http("POST", server.url() + "/sms/challenge", "{\"msisdn\":\"" + msisdn + "\"}", null);
        // The credential is "SMS " followed by the Base64 of "msisdn:code", where the code is the
        // one the server just generated for this number.
        String sms = "SMS " + Base64.getEncoder().encodeToString((msisdn + ":" + server.lastCode(msisdn)).getBytes());
        // Only element 1, the X-MIP-USER-TOKEN header, is kept; the /home body is fetched again in
        // loadHome once the account exists.
        token = http("GET", server.url() + "/app/api/v2/tim-app/home", null, sms)[1];
        // Registers the number and token as the app's account before any screen is started, so
        // activities can authorize against the server.
        AccountUtil.createAccount(app, token, msisdn);
        loadHome();
    }

    private void loadHome() throws Exception {
        // Feeds the /home body into the HomeBean singleton; withRecharge later passes that same
        // instance to the screens, so this call has to run after every server-side change a test
        // relies on.
        HomeBean.getInstance(app).update(api("GET", "/home", null));
    }

    private String api(String method, String path, String body) throws Exception {
        // Prefixes the app API path and authorizes with the token from signIn; only the body is
        // returned.
        return http(method, server.url() + "/app/api/v2/tim-app" + path, body, "TOKEN " + token)[0];
    }

    /** Returns the body and the X-MIP-USER-TOKEN header. */
    private static String[] http(String method, String url, String body, String auth) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Sign-in sends an SMS credential here, api() sends a TOKEN one, and the vault calls send
        // none.
        if (auth != null) c.setRequestProperty("X-MIP-Authorization", auth);
        if (body != null) {
            // Output is enabled only when there is a body, so GET requests without one stay plain
            // GETs.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream on status 400 and above, so error replies
        // are read from the error stream, and callers get the error body as a string rather than
        // an exception.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The header is null when the server did not send it; only signIn reads it.
        return new String[] {new String(in.readAllBytes(), StandardCharsets.UTF_8), c.getHeaderField("X-MIP-USER-TOKEN")};
    }

    /** Buys a first recharge straight on the server, so the customer has a name, a card and a history. */
    private void firstPurchase() throws Exception {
        // Vaults a card through the form-encoded /v1/cc endpoint; the expiry year is "20" + year,
        // so it is always in the future.
        String vault = http("POST", server.url() + "/v1/cc", "pan=4111111111111111&month=12&year=20" + year, null)[0];
        // Keeps only the value of the "key" field from the vault reply; if the pattern does not
        // match, replaceAll returns the reply unchanged.
        String key = vault.replaceAll(".*\"key\":\"([^\"]+)\".*", "$1");
        // A paid recharge of 15 to 5511987654321 with a name, CPF and the vaulted card; afterwards
        // the home shows one quick-recharge row for that number and the customer has a card.
        api("POST", "/recharge", "{\"value\":15,\"msisdn\":\"5511987654321\",\"customer\":{\"name\":\"Ana\",\"cpf\":\"52998224725\","
                + "\"creditCard\":[{\"cvv\":\"123\",\"cardToken\":\"" + key + "\"}]}}");
        // Reloads HomeBean so screens opened after this see the new customer, card and history.
        loadHome();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each round, so an already-true condition returns at once;
        // otherwise the loop fails after 500 rounds of about 10 ms each.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            // Runs the tasks that background work has posted to the main looper, such as HTTP
            // callbacks updating views.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // what those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Intent withRecharge(Class<?> type, RechargeBean recharge) {
        // Both beans travel as extras, the same way the screens pass them to each other.
        return new Intent(app, type).putExtra(Constants.RECHARGE_BEAN, recharge)
                .putExtra(Constants.HOME_BEAN, HomeBean.getInstance(app));
    }

    /**
     * Builds a recharge from the signed-in number to 5511987654321; tests pass 0 where no value
     * has been chosen yet, as the home screen does.
     */
    private RechargeBean recharge(double value) {
        RechargeBean recharge = new RechargeBean();
        recharge.customer = new CustomerBean();
        recharge.customer.msisdn = msisdn;
        recharge.msisdn = "5511987654321";
        recharge.value = value;
        return recharge;
    }

    private static Intent next(Activity activity, Class<?> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next() consumes
        // one navigation; the one-slot array lets the lambda hand that intent out.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Compares by class name, because the component holds only the class name of the target.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static RechargeBean rechargeOf(Intent intent) {
        return (RechargeBean) intent.getSerializableExtra(Constants.RECHARGE_BEAN);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick runs the listener even on a disabled view, so this check keeps tests to
        // clicks a user could really make.
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        // Idles so whatever the click posted has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HomeActivity home() throws InterruptedException {
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        // The phone chooser views are looked up by waiting, because they may not exist yet when
        // start() returns.
        waitFor(() -> home.findViewById(R.id.fragPhoneChooser_contactDDD) != null);
        return home;
    }

    @Test
    public void chooseTheNumber() throws Exception {
        HomeActivity home = home();

        // "My number" skips typing: the recharge targets the signed-in number and has no value
        // yet.
        click(home, R.id.fragPhoneChooser_myNumberContainer);
        RechargeBean own = rechargeOf(next(home, RechargeValuesActivity.class));
        assertEquals(msisdn, own.msisdn);
        assertEquals(0, own.value, 0);

        type(home, R.id.fragPhoneChooser_contactDDD, "21");
        type(home, R.id.fragPhoneChooser_contactNumber, "9876543");
        // With DDD 21, seven digits leave Continue disabled; nine digits enable it, and the msisdn
        // becomes "55" + "21" + "987654321".
        assertFalse("7 digits are too short", home.findViewById(R.id.fragPhoneChooser_btnContinue).isEnabled());
        type(home, R.id.fragPhoneChooser_contactNumber, "987654321");
        click(home, R.id.fragPhoneChooser_btnContinue);
        assertEquals("5521987654321", rechargeOf(next(home, RechargeValuesActivity.class)).msisdn);

        // a contact: the app asks for READ_CONTACTS, then opens the picker and reads its answer
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        // One-row contact cursor registered for the Uri the picker will return: moveToNext is true
        // only on the first call (row -1 to 0), and getString reads that row by the index
        // getColumnIndex finds for the name.
        shadowOf(app.getContentResolver()).setCursor(contact, new BaseCursor() {
            private int row = -1;
            private final String[] columns = {"_id", "data1", "display_name"};

            @Override public boolean moveToNext() { return ++row == 0; }
            @Override public int getColumnIndex(String name) { return java.util.Arrays.asList(columns).indexOf(name); }
            // The phone in data1 carries brackets, a space and a dash; the assertions below show
            // the app turns it into DDD 31 and msisdn 5531998765432.
            @Override public String getString(int column) { return new String[] {"7", "(31) 99876-5432", "Bia"}[column]; }
            @Override public void deactivate() { }
            @Override public void close() { }
        });
        click(home, R.id.fragPhoneChooser_btnContacts);
        // The first click only asks for the contacts permission; the picker does not open yet.
        assertEquals("android.permission.READ_CONTACTS", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        // The shadow records the request without answering it, so the test grants the permission
        // and delivers the result itself; grant result 0 is PERMISSION_GRANTED.
        home.onRequestPermissionsResult(1, new String[] {"android.permission.READ_CONTACTS"}, new int[] {0});
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the contact Uri as the picker's answer; the app then reads the cursor registered
        // for that Uri.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("31", ((TextView) home.findViewById(R.id.fragPhoneChooser_contactDDD)).getText().toString());
        click(home, R.id.fragPhoneChooser_btnContinue);
        assertEquals("5531998765432", rechargeOf(next(home, RechargeValuesActivity.class)).msisdn);
    }

    @Test
    public void quickRechargeConfirmsAndRecentNumberPicksAValue() throws Exception {
        firstPurchase();
        HomeActivity home = home();
        AbsListView quick = home.findViewById(R.id.fragQuickRecharge_list);
        // After firstPurchase the quick list holds exactly one row, the number and value bought
        // there.
        waitFor(() -> quick.getAdapter() != null && quick.getAdapter().getCount() == 1);
        // A quick-recharge row already knows the value, so it goes straight to the confirmation
        // with 15.
        quick.performItemClick(null, 0, 0);
        RechargeBean known = rechargeOf(next(home, ConfirmRechargeActivity.class));
        assertEquals("5511987654321", known.msisdn);
        assertEquals(15, known.value, 0);

        AbsListView recent = home.findViewById(R.id.screenHome_recentNumbersList);
        // A recent-number row knows only the number, so it opens the value screen with value 0.
        recent.performItemClick(null, 0, 0);
        RechargeBean unknown = rechargeOf(next(home, RechargeValuesActivity.class));
        assertEquals("5511987654321", unknown.msisdn);
        assertEquals(0, unknown.value, 0);
    }

    @Test
    public void reusedQuickRechargeRowsShowTheirOwnNameOrNumber() throws Exception {
        firstPurchase();
        // A second purchase to another number, reusing the card token from HomeBean and giving no
        // name or CPF, so the quick list gets two rows.
        api("POST", "/recharge", "{\"value\":10,\"msisdn\":\"5521912345678\",\"customer\":{\"creditCard\":[{\"cvv\":\"123\",\"cardToken\":\""
                + HomeBean.getInstance(app).customer.creditCard.cardToken + "\"}]}}");
        loadHome();
        // A saved preference keyed by the number supplies the name a row shows for it.
        PreferencesUtils.savePreference(app, "5511987654321", "Bia");
        AbsListView quick = home().findViewById(R.id.fragQuickRecharge_list);
        waitFor(() -> quick.getAdapter() != null && quick.getAdapter().getCount() == 2);
        View row = quick.getAdapter().getView(0, null, quick);
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_view_single_msisdn).getVisibility());
        // getView must reuse the given row for position 1 and reset what position 0 set: the lone
        // msisdn text shown for row 0 has to be hidden again, while the my-number view and the
        // saved name appear.
        assertEquals(row, quick.getAdapter().getView(1, row, quick));
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_my_number).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.text_view_single_msisdn).getVisibility());
        assertEquals("Bia", ((TextView) row.findViewById(R.id.fragQuickRecharge_name)).getText().toString());
    }

    @Test
    public void pickTheValueWithTheUpsell() throws Exception {
        RechargeValuesActivity values = start(RechargeValuesActivity.class, withRecharge(RechargeValuesActivity.class, recharge(0)));
        AbsListView grid = values.findViewById(R.id.fragHome_valuesList);
        // Choosing the second value shows its validity text; the wait covers the text being set
        // after the click.
        grid.performItemClick(null, 1, 0);
        waitFor(() -> "Validade de 15 dias".contentEquals(((TextView) values.findViewById(R.id.fragHome_textExpirationDate)).getText()));
        // Then the first value, 10, is selected, which is the one offered an upsell to 15.
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // R$ 10 offers R$ 15; refusing keeps 10 and "don't show again" is remembered
        click(values, R.id.fragHome_buttonContinue);
        Dialog upsell = ShadowDialog.getLatestDialog();
        assertEquals("Quer recarregar R$ 15?", ((TextView) upsell.findViewById(R.id.fragHome_upsellTextQuestion)).getText().toString());
        ((CheckBox) upsell.findViewById(R.id.fragHome_upsell_checkDoNotShow)).setChecked(true);
        // Refusing keeps 10, and with the checkbox ticked the choice not to be asked again is
        // stored.
        upsell.findViewById(R.id.fragHome_upsell_btnRefuse).performClick();
        assertEquals(10, rechargeOf(next(values, AccountActivity.class)).value, 0);

        click(values, R.id.fragHome_buttonContinue);
        // The latest dialog is still the earlier one, so Continue opened no new upsell.
        assertTrue("no second offer", ShadowDialog.getLatestDialog() == upsell);
        // Consumes that navigation so the next() calls below only see newer intents.
        next(values, AccountActivity.class);

        // a customer with a card goes straight to the confirmation
        firstPurchase();
        RechargeValuesActivity again = start(RechargeValuesActivity.class, withRecharge(RechargeValuesActivity.class, recharge(0)));
        // On this new screen no value is clicked, yet 10 comes back, and with a card on file
        // Continue skips personal data.
        click(again, R.id.fragHome_buttonContinue);
        assertEquals(10, rechargeOf(next(again, ConfirmRechargeActivity.class)).value, 0);
    }

    @Test
    public void personalDataGoToTheCard() throws Exception {
        AccountActivity account = start(AccountActivity.class, withRecharge(AccountActivity.class, recharge(15)));
        type(account, R.id.fragRegisterAcc_edtName, "Ana Souza");
        type(account, R.id.fragRegisterAcc_edtEmail, "ana@example.com");
        type(account, R.id.fragRegisterAcc_edtCpf, "52998224725");
        // Valid name, email and a CPF that passes the check digits move on to the card screen with
        // all three stored in the customer.
        click(account, R.id.fragConfirmRecharge_btnConfirm);
        RechargeBean recharge = rechargeOf(next(account, CreditCardActivity.class));
        assertEquals("Ana Souza", recharge.customer.name);
        assertEquals("52998224725", recharge.customer.cpf);
        assertEquals("ana@example.com", recharge.customer.email);
        assertEquals(15, recharge.value, 0);
    }

    @Test
    public void addACardScannedOrTyped() throws Exception {
        RechargeBean recharge = recharge(15);
        recharge.customer.name = "Ana";
        CreditCardActivity card = start(CreditCardActivity.class, withRecharge(CreditCardActivity.class, recharge));

        // card.io hands back its scan; the number fills the field
        card.findViewById(R.id.fragCreditCard_btnReadCard).performClick();
        Intent scan = shadowOf(card).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // Month and year are 0 in the scan, so only the number is filled; the field groups it in
        // fours.
        shadowOf(card).receiveResult(scan, CardIOActivity.RESULT_CARD_INFO,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4111111111111111", 0, 0, null, null, null)));
        assertEquals("4111 1111 1111 1111", ((TextView) card.findViewById(R.id.fragCreditCard_edtCardNumber)).getText().toString());

        // a new customer: the vault's token goes on to the confirmation
        type(card, R.id.fragCreditCard_edtCardMonth, "12");
        type(card, R.id.fragCreditCard_edtCardYear, year);
        click(card, R.id.fragCreditCard_btnConfirmCard);
        CreditCardBean vaulted = rechargeOf(next(card, ConfirmRechargeActivity.class)).customer.creditCard;
        // The vault answers with a token starting "tok-", and the screen keeps the last four
        // digits for display.
        assertTrue(vaulted.cardToken.startsWith("tok-"));
        assertEquals("1111", vaulted.lastNumbers);
        assertEquals(View.GONE, card.findViewById(R.id.fragCreditCard_textSecurity).getVisibility());

        // a customer with a name but no card goes the same way; an unreadable vault answer is reported
        api("PUT", "/customer", "{\"name\":\"Ana\"}");
        loadHome();
        CreditCardActivity named = start(CreditCardActivity.class, withRecharge(CreditCardActivity.class, recharge(15)));
        type(named, R.id.fragCreditCard_edtCardNumber, "4111 1111 1111 1111");
        type(named, R.id.fragCreditCard_edtCardMonth, "12");
        type(named, R.id.fragCreditCard_edtCardYear, year);
        // Overrides the server's answer for POST /v1/cc, so the vault reply cannot be read and the
        // app has to show its generic error.
        server.answers.put("POST /v1/cc", "Service Unavailable");
        click(named, R.id.fragCreditCard_btnConfirmCard);
        waitFor(() -> app.getString(R.string.recargaMulti_msg_dialogGenericError)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Clears the override so the retry reaches the normal vault.
        server.answers.clear();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(named, R.id.fragCreditCard_btnConfirmCard);
        assertTrue(rechargeOf(next(named, ConfirmRechargeActivity.class)).customer.creditCard.cardToken.startsWith("tok-"));
        // After the successful retry the progress dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        vaulted.cvv = "123";
        vaulted.clearData();
        // clearData must drop the CVV, so it does not appear in the JSON built from a cleared
        // card.
        assertFalse("cleared card keeps no security code", vaulted.getJson().contains("\"cvv\""));

        // an existing customer adding from the confirmation: vault, then POST /creditcard
        firstPurchase();
        CreditCardActivity second = start(CreditCardActivity.class,
                withRecharge(CreditCardActivity.class, recharge(15)).putExtra(Constants.REQUEST_CODE, 5000));
        type(second, R.id.fragCreditCard_edtCardNumber, "5555 5555 5555 4444");
        type(second, R.id.fragCreditCard_edtCardMonth, "12");
        type(second, R.id.fragCreditCard_edtCardYear, year);
        click(second, R.id.fragCreditCard_btnConfirmCard);
        waitFor(second::isFinishing);
        // The activity finishes with result code 200 and the added card, and the server's /home
        // lists its last four digits.
        assertEquals(200, shadowOf(second).getResultCode());
        CreditCardBean added = (CreditCardBean) shadowOf(second).getResultIntent().getSerializableExtra(Constants.CREDIT_CARD_BEAN);
        assertEquals("4444", added.lastNumbers);
        assertTrue(api("GET", "/home", null).contains("\"lastNumbers\":\"4444\""));
    }

    @Test
    public void confirmAndPayThenGoHome() throws Exception {
        // first purchase: personal data and the vaulted card travel with the recharge
        String vault = http("POST", server.url() + "/v1/cc", "pan=4111111111111111&month=12&year=20" + year, null)[0];
        RechargeBean recharge = recharge(20);
        recharge.customer.name = "Ana Souza";
        recharge.customer.cpf = "52998224725";
        recharge.customer.creditCard = new CreditCardBean();
        recharge.customer.creditCard.flag = "VISA";
        recharge.customer.creditCard.lastNumbers = "1111";
        recharge.customer.creditCard.cardToken = vault.replaceAll(".*\"key\":\"([^\"]+)\".*", "$1");
        ConfirmRechargeActivity confirm = start(ConfirmRechargeActivity.class, withRecharge(ConfirmRechargeActivity.class, recharge));
        // The label shows four bullets and the last four digits.
        assertEquals("\u2022\u2022\u2022\u2022 1111", ((TextView) confirm.findViewById(R.id.fragConfirmRecharge_textCardLabel)).getText().toString());
        type(confirm, R.id.fragConfirmRecharge_cvvEditText, "123");
        click(confirm, R.id.fragConfirmRecharge_btnConfirm);
        Intent result = next(confirm, RechargeResultActivity.class);
        // The confirmation passes the server's status on to the result screen; 200 here means the
        // recharge was accepted.
        assertEquals(200, result.getIntExtra(Constants.RECHARGE_RESULT, 0));

        RechargeResultActivity done = start(RechargeResultActivity.class, result);
        assertEquals("Recarga solicitada", ((TextView) done.findViewById(R.id.fragRechargeResult_resultTextMessage)).getText().toString());
        click(done, R.id.fragRechargeResult_btnGoHome);
        Intent home = next(done, HomeActivity.class);
        // Going home clears the task above HomeActivity instead of stacking a new home.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // the stand-in keeps the new customer, the card and the recharge
        String homeJson = api("GET", "/home", null);
        // The first paid recharge also saved the customer's name and card on the server.
        assertTrue(homeJson.contains("\"name\":\"Ana Souza\"") && homeJson.contains("\"lastNumbers\":\"1111\""));
        assertTrue(api("GET", "/history", null).contains("\"value\":\"20\""));

        // the server's refusal shows on the red screen
        loadHome();
        ConfirmRechargeActivity again = start(ConfirmRechargeActivity.class, withRecharge(ConfirmRechargeActivity.class, recharge(12)));
        type(again, R.id.fragConfirmRecharge_cvvEditText, "123");
        click(again, R.id.fragConfirmRecharge_btnConfirm);
        Intent refused = next(again, RechargeResultActivity.class);
        // A value of 12 is refused with status 500, and the result screen shows the server's
        // message with no receipt.
        assertEquals(500, refused.getIntExtra(Constants.RECHARGE_RESULT, 0));
        RechargeResultActivity error = start(RechargeResultActivity.class, refused);
        assertEquals("Valor de recarga inválido.",
                ((TextView) error.findViewById(R.id.fragRechargeResult_resultTextMessageDetail)).getText().toString());
        assertEquals("", ((TextView) error.findViewById(R.id.fragRechargeResult_textReceipt)).getText().toString());
    }

    @Test
    public void securityNoticeShowsOnlyWithTheKeyboard() throws Exception {
        RechargeBean recharge = recharge(15);
        recharge.customer.creditCard = new CreditCardBean();
        recharge.customer.creditCard.flag = "VISA";
        ActivityController<ConfirmRechargeActivity> controller =
                Robolectric.buildActivity(ConfirmRechargeActivity.class, withRecharge(ConfirmRechargeActivity.class, recharge)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View notice = controller.get().findViewById(R.id.fragCreditCard_textSecurity);
        // The security notice starts hidden while no keyboard is shown.
        assertEquals(View.GONE, notice.getVisibility());

        // a keyboard takes 300 px off the visible frame
        Display display = ShadowDisplay.getDefaultDisplay();
        // Shrinks the display by 300 px and fires a global layout so the screen's layout listener
        // sees the smaller visible frame.
        shadowOf(display).setHeight(display.getHeight() - 300);
        notice.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notice.getVisibility());

        // leaving the screen ends the notice's loop
        controller.destroy();
        // After destroy, the notice is hidden by hand, and a second of looper time must pass
        // without anything showing it again.
        notice.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void badInputIsRefused() throws Exception {
        // invalid CPF
        AccountActivity account = start(AccountActivity.class, withRecharge(AccountActivity.class, recharge(15)));
        type(account, R.id.fragRegisterAcc_edtName, "Ana Souza");
        // The last-but-one digit differs from the valid CPF used elsewhere, so the check digits
        // fail: the field gets an error and nothing is started.
        type(account, R.id.fragRegisterAcc_edtCpf, "52998224735");
        click(account, R.id.fragConfirmRecharge_btnConfirm);
        assertNotNull(((EditText) account.findViewById(R.id.fragRegisterAcc_edtCpf)).getError());
        assertNull(shadowOf(account).getNextStartedActivity());

        // short card number, then a number the vault refuses
        RechargeBean recharge = recharge(15);
        CreditCardActivity card = start(CreditCardActivity.class, withRecharge(CreditCardActivity.class, recharge));
        type(card, R.id.fragCreditCard_edtCardNumber, "4111 1111 111");
        type(card, R.id.fragCreditCard_edtCardMonth, "12");
        type(card, R.id.fragCreditCard_edtCardYear, year);
        // Eleven digits keep the confirm button disabled even with a valid month and year.
        assertFalse(card.findViewById(R.id.fragCreditCard_btnConfirmCard).isEnabled());
        // Sixteen digits enable the button, but the last digit differs from the valid card, and
        // the vault refuses it.
        type(card, R.id.fragCreditCard_edtCardNumber, "4111 1111 1111 1112");
        click(card, R.id.fragCreditCard_btnConfirmCard);
        // the "adding card" progress dialog shows first, then the vault's refusal
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.recargaMulti_creditCard_msg_invalidCard),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(card).getNextStartedActivity());

        // missing CVV
        recharge.customer.creditCard = new CreditCardBean();
        recharge.customer.creditCard.flag = "VISA";
        recharge.customer.creditCard.lastNumbers = "1111";
        ConfirmRechargeActivity confirm = start(ConfirmRechargeActivity.class, withRecharge(ConfirmRechargeActivity.class, recharge));
        // With no CVV, or only two digits, the pay button stays disabled.
        assertFalse(confirm.findViewById(R.id.fragConfirmRecharge_btnConfirm).isEnabled());
        type(confirm, R.id.fragConfirmRecharge_cvvEditText, "12");
        assertFalse(confirm.findViewById(R.id.fragConfirmRecharge_btnConfirm).isEnabled());
    }
}
