package com.bellalio.tim.recarga;

import static com.bellalio.tim.recarga.WebViewJobsTest.nextPage;
import static com.bellalio.tim.recarga.WebViewJobsTest.page;
import static com.bellalio.tim.recarga.WebViewJobsTest.server;
import static com.bellalio.tim.recarga.WebViewJobsTest.until;
import static com.bellalio.tim.recarga.WebViewPagesTest.client;
import static com.bellalio.tim.recarga.WebViewPagesTest.open;
import static com.bellalio.tim.recarga.WebViewPagesTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ToggleButton;

import com.bellalio.tim.recarga.activity.LoginActivity;
import com.bellalio.tim.recarga.activity.MainActivity;
import com.bellalio.tim.recarga.activity.MenuActivity;
import com.bellalio.webfw.api.activity.MCWebViewActivity;
import com.bellalio.webfw.api.jsinterfaces.BellalioBridge;
import com.bellalio.webfw.api.jsinterfaces.contact.ContactJSI_SDK_7;
import com.bellalio.webfw.api.jsinterfaces.geolocation.GeoLocationJSI;
import com.bellalio.webfw.api.jsinterfaces.navigator.NavigatorJSI;
import com.bellalio.webfw.api.jsinterfaces.notification.NotificationJSI;
import com.bellalio.webfw.api.jsinterfaces.picker.PickerJSI;
import com.bellalio.webfw.api.jsinterfaces.propertyconfig.PropertyConfigJSI;
import com.bellalio.webfw.api.jsinterfaces.search.SearchConfigJSI;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.BaseWebPage;

/**
 * The JavaScript bridges that BaseWebPage registers, called as a page calls them; the script the
 * app sends back to the page is read from its WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        WebViewJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        WebViewJobsTest.stopServer();
    }

    Activity screen;
    BaseWebPage page;

    @Before
    public void onAPage() throws Exception {
        new WebViewPagesTest().installed();
        screen = open(MCWebViewActivity.class, screen(MCWebViewActivity.class, "/mobile/webview/faq/home.htm", "DÚVIDAS"), "home");
        page = client(screen);
    }

    /** The last script sent to the page. */
    String script() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page(screen)).getLastLoadedUrl();
    }

    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionTokenNavigationDataAndNavigator() throws Exception {
        new BellalioBridge(page).setSessionToken("T0K3N");
        Object shown = shadowOf(page(screen)).getLastLoadDataWithBaseURL();
        screen.findViewById(R.id.botaoPrincipal).performClick();
        nextPage(screen, shown);
        assertEquals("T0K3N", server.requests.get(server.requests.size() - 1).get("X-MCARE-SESSION-TOKEN"));

        String navigation = "{\"userName\":\"Ana\",\"serviceList\":[{\"type\":\"homeUrl\",\"url\":\"/mobile/webview/home.htm\"}]}";
        new PropertyConfigJSI(page).setJson("other", URLEncoder.encode("{}", "UTF-8"));
        new PropertyConfigJSI(page).setJson("applicationData", URLEncoder.encode(navigation, "UTF-8"));
        assertEquals(navigation, PreferenceManager.getDefaultSharedPreferences(screen).getString("NAVIGATON_DATA", null));

        NavigatorJSI navigator = new NavigatorJSI(page);
        navigator.showProgress("Recarga", "Processando", false);
        ProgressDialog progress = (ProgressDialog) dialog();
        assertTrue(progress.isShowing());
        assertEquals("Recarga", shadowOf(progress).getTitle().toString());
        assertEquals("Processando", shadowOf(progress).getMessage().toString());
        navigator.hideProgress();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());

        // popWithScript: this screen closes and the one below runs the script when it comes back
        ActivityController<MCWebViewActivity> below = Robolectric.buildActivity(MCWebViewActivity.class,
                screen(MCWebViewActivity.class, "/mobile/webview/faq/pix.htm", "PIX")).setup().pause();
        new NavigatorJSI(page).popWithScript("atualizar()");
        assertTrue(screen.isFinishing());
        below.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:atualizar();", shadowOf(page(below.get())).getLastLoadedUrl());
        screen = below.get();
        navigator = new NavigatorJSI(client(screen));
        navigator.pop();
        assertTrue(screen.isFinishing());

        // pushAsRoot: new navigation data, then the root screen (Login, set by the splash) passes on to the menu
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(splash::isFinishing);   // the splash's own hand-off to the login screen comes first
        shadowOf(splash).getNextStartedActivity();
        navigator.pushAsRoot(URLEncoder.encode("/mobile/webview/home.htm", "UTF-8"), URLEncoder.encode("{\"userData\":" + navigation.replace("Ana", "Bia") + "}", "UTF-8"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getString("NAVIGATON_DATA", "").contains("Bia"));
        Intent root = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), root.getComponent().getClassName());
        assertTrue((root.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity login = Robolectric.buildActivity(LoginActivity.class, root).create().get();
        assertTrue(login.isFinishing());
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsAnswerWithThePressedButton() {
        NotificationJSI notification = new NotificationJSI(page);
        notification.alert("Recarga feita", "Recarga", "fechou", "OK");
        AlertDialog alert = dialog();
        assertEquals("Recarga feita", shadowOf(alert).getMessage().toString());
        assertEquals("Recarga", shadowOf(alert).getTitle().toString());
        press(alert, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("javascript:fechou();", script());

        notification.alert("Sem retorno", "Recarga", "undefined", "OK");
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("javascript:fechou();", script());

        notification.confirm("Confirma?", "Recarga", "respondeu", new String[] { "Sim", "Não" });
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("javascript:respondeu(\"N\\u00e3o\");", script());
    }

    /** Contacts as the provider holds them: contact id, name, mimetype, value (data1). */
    public static class Contacts extends ContentProvider {
        static final Object[][] ROWS = {
                { 1, "Ana D'Lima", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "11987654321" },
                { 1, "Ana D'Lima", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ana@exemplo.com.br" },
                { 1, "Ana D'Lima", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, " Mercado Azul " },
                { 2, "Caio Reis", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "21912345678" } };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                if (row[2].equals(args[0]) && (args.length == 1 || row[0].toString().equals(args[1]))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = projection[i].equals("contact_id") ? row[0] : projection[i].equals("display_name") ? row[1]
                                : projection[i].equals("data1") ? row[3] : "3";
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsAnswerThePickedPhoneCompanyOrTheFoundContacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContactJSI_SDK_7 contacts = new ContactJSI_SDK_7(screen);
        contacts.showContactPhonePicker("telefone", "erro");
        AlertDialog list = dialog();
        assertEquals(2, list.getListView().getAdapter().getCount());
        shadowOf(list).clickOnItem(1);
        assertEquals("javascript:telefone(\"21912345678\");", script());

        contacts.getContactsByField("phoneNumber", new String[] { "(11) 98765-4321", "1100000000" }, "achou", "erro");
        String found = script();
        assertTrue(found, found.startsWith("javascript:var object = {\"(11) 98765-4321\":[{\"contactId\":1,\"name\":\"Ana D\\u0027Lima\",\"phone\":\"11987654321\""));
        assertTrue(found, found.endsWith("\"1100000000\":[]};achou(object);"));

        contacts.getContactMail("emails", "erro");
        assertEquals("javascript:var object = [{\"name\":\"Ana D'Lima\",\"email\":[\"ana@exemplo.com.br\"],\"timesContacted\":\"3\"}];emails(object);", script());

        contacts.pickContact(new String[] { "company" }, "empresa", "erro");
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("javascript:empresa(\"Mercado Azul\");", script());

        contacts.pickContact(new String[] { "phone" }, "telefone", "erro");
        pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "3")));
        assertEquals("javascript:erro(\"Nenhum contato encontrado\");", script());
    }

    @Test
    public void geoLocationAnswersAPositionOrTheErrorText() {
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        GeoLocationJSI geo = new GeoLocationJSI(page);
        geo.getCurrentPosition(100, "posicao", "semPosicao");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("javascript:semPosicao(\"3 \\u002d Timeout sem resposta dos providers\\u002e\");", script());
        // a provider out of service answers once, with no timeout after it
        geo.getCurrentPosition(100, "posicao", "semPosicao");
        shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).get(0).onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.OUT_OF_SERVICE, null);
        String outOfService = script();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(outOfService, script());
        assertTrue(outOfService, outOfService.startsWith("javascript:semPosicao(\"2 "));
        // with no GPS fix, a network fix answers
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setTime(2000);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        geo.getCurrentPosition(0, "posicao", "semPosicao");
        shadowOf(locations).simulateLocation(network);
        assertTrue(script(), script().endsWith("\"provider\":\"network\"};posicao(object);"));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-23.5);
        here.setLongitude(-46.625);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        geo.getCurrentPosition(0, "posicao", "semPosicao");
        String position = script();
        assertTrue(position, position.startsWith("javascript:var object = {\"latitude\":-23.5,\"longitude\":-46.625,"));
        assertTrue(position, position.endsWith("\"provider\":\"gps\"};posicao(object);"));   // once, though the network fix is newer
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(position, script());
    }

    @Test
    public void searchConfigScopeTogglesCallBack() {
        new SearchConfigJSI(page).setSearchConfig("{enabled:true,placeHolder:'Buscar',scope:['Todas','Minhas'],inputType:1,keyword:'',"
                + "minLength:2,maxLength:20,scopeIndex:0,searchCallback:'buscar',scopeCallback:'escopo'}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toggles_container_layout).getVisibility());
        ToggleButton all = screen.findViewById(R.id.toggle1), mine = screen.findViewById(R.id.toggle2);
        assertTrue(all.isChecked());
        mine.performClick();
        assertEquals("javascript:escopo(\"1\",\"Minhas\");", script());
        assertFalse(all.isChecked());
        all.performClick();
        assertEquals("javascript:escopo(\"0\",\"Todas\");", script());
    }

    @Test
    public void pickersAnswerThePickedDateAndAmount() {
        PickerJSI picker = new PickerJSI(page);
        picker.showDatePicker(2024, 0, 31, "data");
        AlertDialog date = dialog();
        assertEquals("01/2024", shadowOf(date).getTitle().toString());
        date.findViewById(R.id.month).findViewById(R.id.plus_btn).performClick();
        assertEquals("02/2024", shadowOf(date).getTitle().toString());
        press(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:data(\"29\\u002f02\\u002f2024\");", script());

        picker.showCurrencyPicker(new String[] { "10", "20", "30" }, new String[] { "0", "50" }, 10, 0, "valor");
        AlertDialog amount = dialog();
        assertEquals("R$ 10,00", shadowOf(amount).getTitle().toString());
        amount.findViewById(R.id.amount).findViewById(R.id.plus_btn).performClick();
        amount.findViewById(R.id.cents).findViewById(R.id.minus_btn).performClick();
        assertEquals("R$ 20,50", shadowOf(amount).getTitle().toString());
        press(amount, DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:valor(\"20\",\"50\");", script());
    }
}
