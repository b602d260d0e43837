/*
 * Checks the web page screens: links opened in the app or handed to the browser and dialer, pages
 * pushed from the page bridge, the update and outside screens, and page caching. It reuses the
 * server and helpers of WebViewJobsTest through static imports, and its class hooks delegate to
 * that class, so the same static server starts on the same port. Screens are started from intents
 * carrying WebViewParams under wvparams, each page is waited on with nextPage, and links are tried
 * by calling shouldOverrideUrlLoading on the screen's BaseWebPage client directly.
 */
package com.bellalio.tim.recarga;

import static com.bellalio.tim.recarga.WebViewJobsTest.count;
import static com.bellalio.tim.recarga.WebViewJobsTest.nextPage;
import static com.bellalio.tim.recarga.WebViewJobsTest.page;
import static com.bellalio.tim.recarga.WebViewJobsTest.server;
import static com.bellalio.tim.recarga.WebViewJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bellalio.tim.recarga.activity.AboutWebViewActivity;
import com.bellalio.tim.recarga.activity.AppUpdateWebViewActivity;
import com.bellalio.tim.recarga.activity.LoginActivity;
import com.bellalio.tim.recarga.activity.MenuActivity;
import com.bellalio.tim.recarga.activity.OutsideWebViewActivity;
import com.bellalio.tim.recarga.activity.ProfileWebViewActivity;
import com.bellalio.webfw.api.activity.MCWebViewActivity;
import com.bellalio.webfw.api.jsinterfaces.navigator.NavigatorJSI;

import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.BaseWebPage;
import unnamed.WebViewParams;

/** The WebView program's pages and links, through its own screens against the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPagesTest {

    /**
     * Set before each test from the base_url string, so every expected URL in this class is built
     * on it.
     */
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        WebViewJobsTest.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        WebViewJobsTest.stopServer();
    }

    @Before
    public void installed() {
        // Borrows the other class's setup through a new instance; the method only touches the
        // application, not instance fields.
        new WebViewJobsTest().installedAndPastTheSplash();
        base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
    }

    /** The screen the activity started last: of this class, for this url, titled so. */
    static Intent started(Activity from, Class<?> screen, String url, String title) {
        // Takes the next intent from Robolectric's queue, so each call checks a fresh start and a
        // second call on the same start fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        WebViewParams params = (WebViewParams) intent.getSerializableExtra("wvparams");
        assertEquals(url, params.url);
        assertEquals(title, params.title);
        return intent;
    }

    static Intent screen(Class<?> screen, String path, String title) {
        WebViewParams params = new WebViewParams();
        params.url = base + path;
        params.title = title;
        // Marks the intent as an in-app web page, the way the app's own screens start these
        // activities.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("wvparams", params).putExtra("isAppWebview", true);
    }

    /** Opens the screen and waits for its page. */
    static Activity open(Class<? extends Activity> screen, Intent intent, String h1) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The check on the page's h1 shows the right page was loaded, not just any page.
        assertTrue(nextPage(activity, null).contains("<h1>" + h1 + "</h1>"));
        return activity;
    }

    static BaseWebPage client(Activity activity) {
        // The cast requires each of these screens to install a BaseWebPage as its WebViewClient.
        return (BaseWebPage) shadowOf(page(activity)).getWebViewClient();
    }

    static boolean follow(Activity activity, String url) {
        // True means the client took the link itself, for example by starting another screen,
        // instead of letting the WebView load it.
        return client(activity).shouldOverrideUrlLoading(page(activity), url);
    }

    @Test
    public void loginLinksBaseLinksAndPushOpenTitledInAppPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_register).performClick();
        // Each Login link carries its title in the query string, and the started screen's title is
        // read from there.
        started(login, MCWebViewActivity.class, base + "/mobile/webview/user/register.htm?title=CADASTRO%20DE%20USUÁRIO", "CADASTRO DE USUÁRIO");
        login.findViewById(R.id.textview_forgot_access).performClick();
        started(login, MCWebViewActivity.class, base + "/mobile/webview/user/retrieve.htm?title=RECEBER%20SENHA", "RECEBER SENHA");
        login.findViewById(R.id.button_help).performClick();
        Intent faq = started(login, MCWebViewActivity.class, base + "/mobile/webview/faq/home.htm?title=DÚVIDAS%20FREQUENTES", "DÚVIDAS FREQUENTES");

        Activity faqScreen = open(MCWebViewActivity.class, faq, "home");
        assertEquals("DÚVIDAS FREQUENTES", ((TextView) faqScreen.findViewById(R.id.webview_title)).getText().toString());
        // A link on the base host opens a new titled in-app screen rather than loading in the
        // current one.
        assertTrue(follow(faqScreen, base + "/mobile/webview/faq/pix.htm?title=PIX"));
        started(faqScreen, MCWebViewActivity.class, base + "/mobile/webview/faq/pix.htm?title=PIX", "PIX");

        // push gets a URL-encoded path, where spaces become +, yet the started URL has %20 for
        // spaces and the accented letters raw, as the base links do.
        new NavigatorJSI(client(faqScreen)).push(URLEncoder.encode("/mobile/webview/faq/cartao.htm?title=CARTÃO DE CRÉDITO", "UTF-8"));
        Intent pushed = started(faqScreen, MCWebViewActivity.class, base + "/mobile/webview/faq/cartao.htm?title=CARTÃO%20DE%20CRÉDITO", "CARTÃO DE CRÉDITO");
        open(MCWebViewActivity.class, pushed, "cartao");
    }

    @Test
    public void menuOpensProfileAndAboutWhoseLinksOpenMoreOfTheirOwn() throws Exception {
        Activity menu = Robolectric.buildActivity(MenuActivity.class, signIn()).setup().get();
        shadowOf(menu).clickMenuItem(R.id.menu_profile);
        Intent profile = started(menu, ProfileWebViewActivity.class, base + "/mobile/webview/profile.htm?title=PERFIL", "PERFIL");
        Activity profileScreen = open(ProfileWebViewActivity.class, profile, "profile");
        // An unencoded space in a followed link is started as %20, while a link off the base host
        // goes out as a view intent with the URL unchanged.
        assertTrue(follow(profileScreen, base + "/mobile/webview/profile/phone.htm?title=MEU CELULAR"));
        started(profileScreen, ProfileWebViewActivity.class, base + "/mobile/webview/profile/phone.htm?title=MEU%20CELULAR", "MEU CELULAR");
        assertTrue(follow(profileScreen, "https://outra.example/ajuda"));
        assertEquals("https://outra.example/ajuda", shadowOf(profileScreen).getNextStartedActivity().getDataString());

        shadowOf(menu).clickMenuItem(R.id.menu_about);
        Intent about = started(menu, AboutWebViewActivity.class, base + "/mobile/webview/about.htm?title=SOBRE", "SOBRE");
        Activity aboutScreen = open(AboutWebViewActivity.class, about, "about");
        assertEquals("SOBRE", ((TextView) aboutScreen.findViewById(R.id.webview_title)).getText().toString());
        assertTrue(follow(aboutScreen, base + "/mobile/webview/faq/home.htm?title=AJUDA"));
        // About keeps its own screen class for links on the base host, as Profile does above.
        started(aboutScreen, AboutWebViewActivity.class, base + "/mobile/webview/faq/home.htm?title=AJUDA", "AJUDA");
        assertTrue(follow(aboutScreen, "https://outra.example/termos"));
        Intent browser = shadowOf(aboutScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://outra.example/termos", browser.getDataString());
    }

    @Test
    public void outsideLinksGoToTheBrowserTheDialerOrTheMenu() throws Exception {
        Activity faq = open(MCWebViewActivity.class, screen(MCWebViewActivity.class, "/mobile/webview/faq/home.htm", "DÚVIDAS"), "home");
        // Plain http links off the base host go to the browser as ACTION_VIEW.
        assertTrue(follow(faq, "http://outra.example/promo"));
        Intent browser = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://outra.example/promo", browser.getDataString());

        // A tel link first asks with the hint_call text and starts nothing until the positive
        // button is pressed, which then starts ACTION_DIAL.
        assertTrue(follow(faq, "tel:1058"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(faq.getString(R.string.hint_call, "1058"), shadowOf(ask).getMessage().toString());
        assertEquals(null, shadowOf(faq).getNextStartedActivity());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(faq).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1058", dial.getDataString());

        // The home link returns to the menu with FLAG_ACTIVITY_CLEAR_TOP, so screens above an
        // existing menu are cleared.
        assertTrue(follow(faq, "mcare://home/"));
        Intent home = shadowOf(faq).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(follow(faq, "https://outra.example/seguro"));   // other sites never get the page's bridges
        assertEquals("https://outra.example/seguro", shadowOf(faq).getNextStartedActivity().getDataString());
    }

    @Test
    public void appUpdateAndOutsidePagesShowWhenStartedWithTheirExtras() throws Exception {
        Activity update = open(AppUpdateWebViewActivity.class, screen(AppUpdateWebViewActivity.class, "/mobile/webview/user/update.htm", "ATUALIZAR"), "update");
        assertEquals("ATUALIZAR", ((TextView) update.findViewById(R.id.webview_title)).getText().toString());
        // On the update screen even a base link leaves for the browser, and the back key is
        // consumed without finishing the screen.
        assertTrue(follow(update, base + "/mobile/webview/user/novidades.htm"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(update).getNextStartedActivity().getAction());
        assertTrue(update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(update.isFinishing());

        String url = base + "/mobile/webview/user/outside.htm";
        // The outside screen loads its URL with loadUrl rather than loadDataWithBaseURL, so it is
        // read through getLastLoadedUrl, and a null title is accepted.
        Activity outside = Robolectric.buildActivity(OutsideWebViewActivity.class, screen(OutsideWebViewActivity.class, "/mobile/webview/user/outside.htm", null)).setup().get();
        WebView web = (WebView) ((ViewGroup) outside.findViewById(R.id.web_view_container_layout)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, outside.findViewById(R.id.prog).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // A received title of Página não disponível is treated as a failed load and shows the
        // error view; retry hides it and loads the same URL again.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Página não disponível");
        assertEquals(View.VISIBLE, outside.findViewById(R.id.error_view).getVisibility());
        outside.findViewById(R.id.retryButton).performClick();
        assertEquals(View.GONE, outside.findViewById(R.id.error_view).getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageFetchedOnceComesFromTheCacheUntilEvicted() throws Exception {
        // A cacheable max-age makes the second open come from the cache; no-store is put back in
        // finally so later tests always fetch.
        server.cacheControl = "max-age=600";
        try {
            // The server records the path with the accented letter percent-encoded in UTF-8, while
            // the intent carries it raw.
            String path = "/mobile/webview/faq/tarifas.htm?title=TARIFAS%20B%C3%81SICAS";
            Intent tarifas = screen(MCWebViewActivity.class, "/mobile/webview/faq/tarifas.htm?title=TARIFAS%20BÁSICAS", "TARIFAS");
            int fetched = count(path);
            open(MCWebViewActivity.class, tarifas, "tarifas");
            assertEquals(fetched + 1, count(path));
            String other = "/mobile/webview/faq/tarifas.htm?title=TARIFAS-20B-C3-81SICAS";   // another address, whose cache file once had the same name
            open(MCWebViewActivity.class, screen(MCWebViewActivity.class, other, "TARIFAS"), "tarifas");
            // The other address must be fetched on its own, and the next open of the first address
            // must still not refetch it.
            assertEquals(1, count(other));
            Activity again = open(MCWebViewActivity.class, tarifas, "tarifas");
            assertEquals(fetched + 1, count(path));

            // Evicting the current URL drops only this page's cache entry, so the next open
            // fetches once more.
            new NavigatorJSI(client(again)).evictCurrentURLFromCache();
            open(MCWebViewActivity.class, tarifas, "tarifas");
            assertEquals(fetched + 2, count(path));
        } finally {
            server.cacheControl = "no-store";
        }
    }
}
