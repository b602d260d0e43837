/*
 * Drives the drawer and the screens it opens under Robolectric, with the app's HTTP stack aimed at
 * a fresh StandInServer for each test. Each test first calls signIn, which does the SMS challenge
 * and token exchange over plain HttpURLConnection, stores the account, optionally sets a name and
 * registers cards, then puts the home answer into the HomeBean singleton. The tests then build
 * activities from the intents earlier screens started, click views, pump the main looper with
 * waitFor until asynchronous answers land, and check both the UI and what the server kept by
 * reading it back with call.
 */
package br.com.bellalio.recarga.tim;

import static br.com.bellalio.recarga.tim.HomeSignInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.bellalio.recarga.tim.activity.AccountActivity;
import br.com.bellalio.recarga.tim.activity.AutomaticRechargeActivity;
import br.com.bellalio.recarga.tim.activity.CreditCardActivity;
import br.com.bellalio.recarga.tim.activity.CreditCardListActivity;
import br.com.bellalio.recarga.tim.activity.HistoryRechargeActivity;
import br.com.bellalio.recarga.tim.activity.HomeActivity;
import br.com.bellalio.recarga.tim.activity.ListScheduleRechargeActivity;
import br.com.bellalio.recarga.tim.activity.MyNumberActivity;
import br.com.bellalio.recarga.tim.activity.RechargeRefillActivity;
import br.com.bellalio.recarga.tim.activity.RechargeResultActivity;
import br.com.bellalio.recarga.tim.activity.ScheduledRechageActivity;
import br.com.bellalio.recarga.tim.bean.HomeBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.http.ServerURLsUtil;
import br.com.bellalio.recarga.tim.util.AccountUtil;
import br.com.m4u.recarga.tim.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The drawer and its screens (automatic recharge, history, cards, account) through the app's own
 * HTTP stack against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    static final String MSISDN = "5511987654321";
    /**
     * Prefix of the app API paths; the SMS challenge and the card vault endpoint (/sms/challenge,
     * /v1/cc) are called without it.
     */
    static final String API = "/app/api/v2/tim-app";

    StandInServer server;
    Application app;
    /**
     * User token from the last signIn; call sends it in X-MIP-Authorization whenever it is
     * non-null, so it keeps being sent after the app has logged out (cancelledAccountIsLoggedOut
     * relies on that).
     */
    String token;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        // Published before any activity is built, so requests made while an activity is set up
        // already go to this test's server.
        System.setProperty(ServerURLsUtil.KEY_SERVER_URL, server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Stopped after every test so the next test starts with a new server of its own.
        server.stop();
    }

    /** A call to the stand-in outside the app; returns the body, or the given response header. */
    String call(String method, String path, String body, String header) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        // The value starts with a space before TOKEN, the same form HomeSignInTest passes by hand.
        if (token != null) c.setRequestProperty("X-MIP-Authorization", " TOKEN " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Asking for the status sends the request; for 400 and above
        // HttpURLConnection.getInputStream throws, so the body is then read from the error stream
        // instead.
        int status = c.getResponseCode();
        // With a header name the body is never read; a header the server did not send gives null,
        // which the logout test asserts.
        if (header != null) return c.getHeaderField(header);
        // The \A delimiter makes Scanner return the whole stream as one token; an empty body makes
        // next() throw NoSuchElementException.
        return new Scanner(status < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Signs in as the app does; a customer with a name and cards, and the home loaded as HomeActivity does. */
    void signIn(String name, String... pans) throws Exception {
        // Asks the server for a code; the code is then read back with lastCode rather than
        // received by SMS.
        call("POST", "/sms/challenge", "{\"msisdn\":\"" + MSISDN + "\"}", null);
        // Drops any token from an earlier signIn in the same test; the home request below builds
        // its own SMS header and does not go through call.
        token = null;
        // The credential is Base64 of number, colon and code, with NO_WRAP so no line break ends
        // up inside the header value.
        String credential = android.util.Base64.encodeToString((MSISDN + ":" + server.lastCode(MSISDN)).getBytes(), android.util.Base64.NO_WRAP);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + API + "/home").openConnection();
        c.setRequestProperty("X-MIP-Authorization", "SMS " + credential);
        // getResponseCode sends the request; the token arrives only in the X-MIP-USER-TOKEN
        // response header, not in the body.
        c.getResponseCode();
        token = c.getHeaderField("X-MIP-USER-TOKEN");
        // Stored the way the app stores a signed-in account, so activities built afterwards start
        // signed in.
        AccountUtil.createAccount(app, token, MSISDN);
        // A null name skips the customer update, leaving a customer with no name; the history test
        // signs in this way.
        if (name != null) call("PUT", API + "/customer", "{\"name\":\"" + name + "\",\"cpf\":\"52998224725\"}", null);
        for (String pan : pans) {
            // Each PAN goes to the card vault as a form body; the regex then takes the value of
            // the "key" field from its JSON answer (replaceAll leaves the whole answer unchanged
            // if there is none) and registers it as the customer's cardToken.
            String card = call("POST", "/v1/cc", "pan=" + pan + "&month=12&year=2040", null);
            call("POST", API + "/creditcard", "{\"cardToken\":\"" + card.replaceAll(".*\"key\":\"([^\"]+)\".*", "$1") + "\"}", null);
        }
        // Fetched last, so the singleton holds the name and the cards just set; calling signIn
        // again replaces what an earlier call put there.
        HomeBean.getInstance(app).update(call("GET", API + "/home", null, null));
    }

    static Intent drawerIntent(Class<?> screen, int position) {
        // DRAWER_POSITION tells the screen which drawer row it stands for; the tests pass 1 for
        // automatic recharge, 2 for history, 3 for cards and -1 for the account screen.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(Constants.DRAWER_POSITION, position);
    }

    static View drawerRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.compList_drawer);
        // Builds a new row view from the adapter instead of looking up an attached child, so it
        // works whether or not the ListView has laid out its rows yet.
        return list.getAdapter().getView(position, null, list);
    }

    static void clickDrawerRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.compList_drawer);
        // Passes the row as the clicked view and the position as both position and id, the
        // arguments a ListView tap hands its OnItemClickListener.
        list.performItemClick(drawerRow(activity, position), position, position);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the item from the options menu the screen built. */
    static void clickMenu(Activity activity, int id) {
        // The menu comes from the Robolectric shadow, so the screen must have built its options
        // menu during setup; dispatching with FEATURE_OPTIONS_PANEL goes the way a real menu tap
        // goes.
        android.view.MenuItem item = shadowOf(activity).getOptionsMenu().findItem(id);
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
    }

    static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call yields
        // the next intent or null; the peek variants used in some tests leave it queued.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    @Test
    public void drawerRowsFollowTheCustomerAndOpenTheirScreens() throws Exception {
        signIn("Maria");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Pumps the main looper until the home answer has given the pager an adapter, so the
        // drawer rows below are checked after the customer data has been applied.
        waitFor(() -> ((ViewPager) home.findViewById(R.id.screenHome_pager)).getAdapter() != null);
        // No card yet: only home and history.
        assertTrue(drawerRow(home, 0).isEnabled());
        assertFalse(drawerRow(home, 1).isEnabled());
        assertTrue(drawerRow(home, 2).isEnabled());
        assertFalse(drawerRow(home, 3).isEnabled());
        // Row 3 is disabled here, so the click must start no activity.
        clickDrawerRow(home, 3);
        assertNull(nextStarted(home));

        // A second signIn adds a card to the same customer; a new HomeActivity is built because
        // the first one took its row states from the card-less home.
        signIn("Maria", "4111111111111111");
        HomeActivity withCard = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> drawerRow(withCard, 1).isEnabled());
        assertTrue(drawerRow(withCard, 3).isEnabled());
        clickDrawerRow(withCard, 1);
        Intent automatic = nextStarted(withCard);
        assertEquals(AutomaticRechargeActivity.class.getName(), automatic.getComponent().getClassName());
        // Home stays open under the screen it starts, unlike the drawer screens below, which
        // finish when they open another one.
        assertFalse(withCard.isFinishing());

        // A screen opened from the drawer gives way to the next one.
        AutomaticRechargeActivity screen = Robolectric.buildActivity(AutomaticRechargeActivity.class, automatic).setup().get();
        clickDrawerRow(screen, 1);
        // Clicking the row of the screen already shown starts nothing.
        assertNull(nextStarted(screen));
        clickDrawerRow(screen, 3);
        // The card list is started for a result, so its intent sits in the for-result queue and
        // nextStarted would not return it.
        Intent cards = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CreditCardListActivity.class.getName(), cards.getComponent().getClassName());
        assertTrue(cards.getBooleanExtra("showDrawer", false));
        assertTrue(screen.isFinishing());

        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class, cards).setup().get();
        clickDrawerRow(list, 2);
        assertEquals(HistoryRechargeActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void scheduledRechargeIsPostedAndShowsTheResult() throws Exception {
        signIn("Maria", "4111111111111111");
        // Opened directly with the intent the drawer would give row 1, skipping home.
        AutomaticRechargeActivity automatic = Robolectric.buildActivity(AutomaticRechargeActivity.class, drawerIntent(AutomaticRechargeActivity.class, 1)).setup().get();
        automatic.findViewById(R.id.button_active_scheduled_recharge).performClick();
        Intent intent = nextStarted(automatic);
        assertEquals(ScheduledRechageActivity.class.getName(), intent.getComponent().getClassName());

        ScheduledRechageActivity screen = Robolectric.buildActivity(ScheduledRechageActivity.class, intent).setup().get();
        assertEquals("(11) 98765-4321", text(screen, R.id.fragScheduledRecharge_msisdn));
        ((Spinner) screen.findViewById(R.id.fragScheduledRecharge_moneySpinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.fragScheduledRecharge_daySpinner)).setSelection(4);
        // Runs what the spinner selections posted to the main looper before the schedule button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.fragScheduledRecharge_schedule).performClick();
        // peek leaves the intent queued so nextStarted can take it below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent result = nextStarted(screen);
        assertEquals(RechargeResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets the HTTP status in the rechargeResult extra; 0 is only the
        // default for a missing extra.
        assertEquals(200, result.getIntExtra("rechargeResult", 0));
        RechargeResultActivity shown = Robolectric.buildActivity(RechargeResultActivity.class, result).setup().get();
        assertEquals("Recarga automática cadastrada", text(shown, R.id.fragRechargeResult_resultTextMessage));
        // The schedule is read back from the server: money position 1 and day position 4 must have
        // been sent as value 15 and day 5, since day positions count from zero.
        String saved = call("GET", API + "/recharge/automatic/" + MSISDN, null, null);
        assertTrue(saved, saved.contains("\"modalidade\":\"PROGRAMADA\"") && saved.contains("\"diaRecorrencia\":\"5\"")
                && saved.contains("\"valorDeRecarga\":\"15\""));
    }

    @Test
    public void refillRechargeIsPostedAndShowsTheResult() throws Exception {
        signIn("Maria", "4111111111111111");
        AutomaticRechargeActivity automatic = Robolectric.buildActivity(AutomaticRechargeActivity.class, drawerIntent(AutomaticRechargeActivity.class, 1)).setup().get();
        automatic.findViewById(R.id.button_active_refil_recharge).performClick();
        Intent intent = nextStarted(automatic);
        assertEquals(RechargeRefillActivity.class.getName(), intent.getComponent().getClassName());

        RechargeRefillActivity screen = Robolectric.buildActivity(RechargeRefillActivity.class, intent).setup().get();
        ((Spinner) screen.findViewById(R.id.fragRefillRecharge_moneySpinner)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.fragRefillRecharge_minValueSpinner)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.fragRefillRecharge_maxRecharges)).setSelection(2);
        // Lets the three spinner selections take effect before the refill button reads them.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.fragRefillRecharge_refill).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(200, nextStarted(screen).getIntExtra("rechargeResult", 0));
        // Money position 2, minimum balance position 1 and monthly limit position 2 must have
        // reached the server as 20, 10 and 3.
        String saved = call("GET", API + "/recharge/automatic/" + MSISDN, null, null);
        assertTrue(saved, saved.contains("\"modalidade\":\"REFIL\"") && saved.contains("\"nivelDeSaldo\":\"10\"")
                && saved.contains("\"limiteDeRecargasMes\":\"3\"") && saved.contains("\"valorDeRecarga\":\"20\""));
    }

    @Test
    public void automaticRechargeIsShownAndCancelled() throws Exception {
        signIn("Maria", "4111111111111111");
        // Creates a day-10 schedule of 30 straight on the server so the list screen has one to
        // show and then delete.
        call("POST", API + "/recharge/automatic", "{\"msisdn\":\"" + MSISDN + "\",\"modalidade\":\"PROGRAMADA\",\"aniversario\":\"10\",\"valor\":\"30\"}", null);
        AutomaticRechargeActivity automatic = Robolectric.buildActivity(AutomaticRechargeActivity.class, drawerIntent(AutomaticRechargeActivity.class, 1)).setup().get();
        automatic.findViewById(R.id.view_my_automatic_recharges).performClick();
        Intent intent = nextStarted(automatic);

        ListScheduleRechargeActivity screen = Robolectric.buildActivity(ListScheduleRechargeActivity.class, intent).setup().get();
        // Waits for both the visible content and a filled number, since the content view alone may
        // turn visible before the texts are set.
        waitFor(() -> screen.findViewById(R.id.content_view).getVisibility() == View.VISIBLE && text(screen, R.id.text_msisdn).length() > 0);
        assertEquals("R$30", text(screen, R.id.text_value));
        // This screen formats the number without a hyphen, unlike the scheduling screen above.
        assertEquals("(11) 987654321", text(screen, R.id.text_msisdn));
        assertEquals("Programada para o dia 10", text(screen, R.id.text_info_modality));

        clickMenu(screen, R.id.action_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the delete; the screen then reloads and shows its empty view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals("Nenhuma recarga automática", text(screen, R.id.text_view_error));
        assertEquals(View.GONE, screen.findViewById(R.id.content_view).getVisibility());
        // The server's own answer must also say that no schedule is left.
        assertTrue(call("GET", API + "/recharge/automatic/" + MSISDN, null, null).contains("Nenhuma"));

        // a server that answers an empty list or an empty body: nothing is shown, nothing can be deleted
        call("POST", API + "/recharge/automatic", "{\"msisdn\":\"" + MSISDN + "\",\"modalidade\":\"PROGRAMADA\",\"aniversario\":\"10\",\"valor\":\"30\"}", null);
        // A new screen from the same intent loads the schedule posted just above.
        ListScheduleRechargeActivity again = Robolectric.buildActivity(ListScheduleRechargeActivity.class, intent).setup().get();
        waitFor(() -> text(again, R.id.text_msisdn).length() > 0);
        // Overridden only after that load, so the reload that follows the delete sees an empty
        // list; answers is keyed by method plus path.
        server.answers.put("GET " + API + "/recharge/automatic/" + MSISDN, "{\"objetos\":[]}");
        clickMenu(again, R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> again.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.content_view).getVisibility());
        // With nothing loaded, the delete item shows the empty-schedule message instead of the
        // confirm dialog.
        clickMenu(again, R.id.action_delete);
        assertEquals(again.getString(R.string.recargaMulti_automaticRecharge_empty), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // An empty body must end in the empty view too, not in the content view.
        server.answers.put("GET " + API + "/recharge/automatic/" + MSISDN, "");
        ListScheduleRechargeActivity blank = Robolectric.buildActivity(ListScheduleRechargeActivity.class, intent).setup().get();
        waitFor(() -> blank.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, blank.findViewById(R.id.content_view).getVisibility());
    }

    @Test
    public void historyListsTheRechargesOrShowsTheEmptyView() throws Exception {
        // Signed in with no name and no cards, so the history is empty.
        signIn(null);
        HistoryRechargeActivity empty = Robolectric.buildActivity(HistoryRechargeActivity.class, drawerIntent(HistoryRechargeActivity.class, 2)).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.fragHistory_layoutEmptyHistory).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.fragHistory_listView).getVisibility());

        signIn("Maria", "4111111111111111");
        String key = HomeBean.getInstance(app).customer.creditCard.cardToken;
        // One recharge of 20 to another number, posted straight to the server with the card token
        // HomeBean holds after signIn.
        call("POST", API + "/recharge", "{\"value\":20,\"customer\":{\"creditCard\":[{\"cvv\":\"123\",\"cardToken\":\"" + key
                + "\"}]},\"msisdn\":\"5521912345678\"}", null);
        HistoryRechargeActivity screen = Robolectric.buildActivity(HistoryRechargeActivity.class, drawerIntent(HistoryRechargeActivity.class, 2)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.fragHistory_listView);
        waitFor(() -> list.getAdapter() != null);
        // Only the recharge posted above, so exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("R$20", ((TextView) row.findViewById(R.id.text_value)).getText().toString());
        assertEquals("(21) 912345678", ((TextView) row.findViewById(R.id.text_msisdn)).getText().toString());
    }

    /** card.io's classes carry no stack map frames; instrumenting them recomputes the frames. */
    @Test
    @Config(instrumentedPackages = "io.card.payment")
    public void cardsAreListedAddedAndRemoved() throws Exception {
        signIn("Maria", "4111111111111111");
        // Request code 1000 and showDrawer are the extras the drawer gives this screen when it
        // starts it for a result.
        Intent intent = drawerIntent(CreditCardListActivity.class, 3).putExtra("requestCode", 1000).putExtra("showDrawer", true);
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class, intent).setup().get();
        // rows counts the card views inside layoutContent; one card was registered by signIn.
        assertEquals(1, rows(list));
        assertEquals("1111", text(list, R.id.fragCreditCardList_credit_card_last_number));

        clickMenu(list, R.id.add_credit_card);
        Intent add = shadowOf(list).peekNextStartedActivityForResult().intent;
        // The add screen is started with request code 5000; the removal below uses 4000, which it
        // also returns as its result code.
        assertEquals(5000, add.getIntExtra("requestCode", 0));
        CreditCardActivity adding = Robolectric.buildActivity(CreditCardActivity.class, add).setup().get();
        ((EditText) adding.findViewById(R.id.fragCreditCard_edtCardNumber)).setText("5555555555554444");
        ((EditText) adding.findViewById(R.id.fragCreditCard_edtCardMonth)).setText("12");
        ((EditText) adding.findViewById(R.id.fragCreditCard_edtCardYear)).setText("40");
        adding.findViewById(R.id.fragCreditCard_btnConfirmCard).performClick();
        waitFor(adding::isFinishing);
        assertEquals(200, shadowOf(adding).getResultCode());
        // Robolectric does not pass results between activities built separately, so the add
        // screen's result is handed to the list by hand.
        shadowOf(list).receiveResult(add, 200, shadowOf(adding).getResultIntent());
        assertEquals(2, rows(list));

        ((ViewGroup) list.findViewById(R.id.layoutContent)).getChildAt(0).performClick();
        Intent remove = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(4000, remove.getIntExtra("requestCode", 0));
        CreditCardActivity removing = Robolectric.buildActivity(CreditCardActivity.class, remove).setup().get();
        removing.findViewById(R.id.fragCreditCard_btnConfirmCard).performClick();
        // Removal asks for confirmation first; the positive button sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(removing::isFinishing);
        assertEquals(4000, shadowOf(removing).getResultCode());
        shadowOf(list).receiveResult(remove, 4000, shadowOf(removing).getResultIntent());
        assertEquals(1, rows(list));
        assertEquals("4444", text(list, R.id.fragCreditCardList_credit_card_last_number));
        String home = call("GET", API + "/home", null, null);
        // The server must hold only the added card: its last digits present, the removed card's
        // absent.
        assertTrue(home, home.contains("\"lastNumbers\":\"4444\"") && !home.contains("\"lastNumbers\":\"1111\""));
    }

    @Test
    public void cardListThatFailsToLoadOffersARetry() throws Exception {
        signIn("Maria", "4111111111111111");
        // With no card list in the singleton the screen has to load home itself.
        HomeBean.getInstance(app).customer.creditCardList = null;
        // A non-JSON home body makes that load fail and brings up the error layout.
        server.answers.put("GET " + API + "/home", "<html>Manutenção</html>");
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class, drawerIntent(CreditCardListActivity.class, 3)).setup().get();
        waitFor(() -> list.findViewById(R.id.compFragBg_layoutError).getVisibility() == View.VISIBLE);
        // Clearing the overrides restores the normal home answer, so the retry succeeds.
        server.answers.clear();
        list.findViewById(R.id.compFragBg_btnRetry).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("1111", text(list, R.id.fragCreditCardList_credit_card_last_number));
    }

    @Test
    public void accountIsEditedFromTheDrawerHeader() throws Exception {
        signIn("Maria", "4111111111111111");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ((ViewPager) home.findViewById(R.id.screenHome_pager)).getAdapter() != null);
        // The profile block in the drawer header opens the account screen.
        home.findViewById(R.id.activityBase_myProfileContainer).performClick();
        Intent intent = nextStarted(home);
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        EditText name = (EditText) account.findViewById(R.id.fragRegisterAcc_edtName);
        // The name field is filled from the customer data loaded by signIn.
        assertEquals("Maria", name.getText().toString());
        name.setText("Maria Souza");
        account.findViewById(R.id.fragConfirmRecharge_btnConfirm).performClick();
        waitFor(account::isFinishing);
        // Saving finishes the account screen and starts HomeActivity.
        Intent back = nextStarted(account);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The new name must have been stored on the server.
        assertTrue(call("GET", API + "/home", null, null).contains("\"name\":\"Maria Souza\""));
    }

    @Test
    public void cancelledAccountIsLoggedOut() throws Exception {
        signIn("Maria", "4111111111111111");
        // Position -1 because no drawer row stands for this screen; editaccount opens it on an
        // existing account.
        Intent intent = drawerIntent(AccountActivity.class, -1).putExtra("showDrawer", true).putExtra("editaccount", true);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        // no automatic recharge: the schedule fetch that starts with the menu answers an empty list
        server.answers.put("GET " + API + "/recharge/automatic/" + MSISDN, "{\"objetos\":[]}");
        clickMenu(account, R.id.cancel_acount);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the first confirmation posted, which brings up the second dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(account.getString(R.string.recargaMulti_registerAccount_dialogCancelText), String.valueOf(shadowOf(second).getMessage()));
        // The first delete fails; the error dialog's retry sends the delete again.
        server.outage = "Sistema em manutenção";
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // dialogMessage returns an empty string while no dialog exists, so equals is called
        // safely.
        waitFor(() -> HomeSignInTest.dialogMessage().equals("Sistema em manutenção"));
        server.outage = null;
        // The error dialog's positive button retries the delete, which now goes through.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(account::isFinishing);

        assertEquals(MyNumberActivity.class.getName(), nextStarted(account).getComponent().getClassName());
        // Number and token are both cleared from the local account.
        assertNull(AccountUtil.getMsisdn(app));
        assertNull(AccountUtil.getUserToken(app));
        // The old token is still sent by call; the server no longer returns a user token for it.
        assertNull(call("GET", API + "/home", null, "X-MIP-USER-TOKEN"));
        // The server now asks for authentication instead of returning home.
        assertTrue(call("GET", API + "/home", null, null).contains("Autenticação necessária"));
    }

    static int rows(Activity activity) {
        // Counts children of layoutContent, where the card screen adds one view per card; no
        // adapter is involved.
        return ((ViewGroup) activity.findViewById(R.id.layoutContent)).getChildCount();
    }
}
