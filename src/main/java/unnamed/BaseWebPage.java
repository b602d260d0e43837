/*
 * Hosts one web page inside the activity's main container. The constructor empties the container,
 * inflates a WebView, makes this object its WebViewClient, attaches a set of JavaScript bridge
 * objects and, when the network is up, starts a background load. The page callbacks decide what
 * the user sees: a reported error, or a finish while isSuccessPage is still false, switches to the
 * error panel. A successful finish reveals the WebView, hides the loader and calls the page's
 * requestSearchConfig function. Link clicks pass through handleUrlOverride, and UI work is posted
 * through the shared handler or the activity's UI thread.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import br.com.bellalio.android.framework.util.DateUtil;

import com.bellalio.tim.recarga.activity.MenuActivity;
import com.bellalio.webfw.api.jsinterfaces.BellalioBridge;
import com.bellalio.webfw.api.jsinterfaces.contact.AbstractContactJSI;
import com.bellalio.webfw.api.jsinterfaces.contact.ContactJSI_SDK_4;
import com.bellalio.webfw.api.jsinterfaces.contact.ContactJSI_SDK_7;
import com.bellalio.webfw.api.jsinterfaces.geolocation.GeoLocationJSI;
import com.bellalio.webfw.api.jsinterfaces.navigator.NavigatorJSI;
import com.bellalio.webfw.api.jsinterfaces.notification.NotificationJSI;
import com.bellalio.webfw.api.jsinterfaces.picker.PickerJSI;
import com.bellalio.webfw.api.jsinterfaces.propertyconfig.PropertyConfigJSI;
import com.bellalio.webfw.api.jsinterfaces.search.SearchConfigJSI;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import org.apache.http.impl.client.cache.PersistentHttpCacheStorage;

public class BaseWebPage extends BaseWebViewClient {
    private static final String TAG = BaseWebPage.class.getSimpleName();
    protected Activity activity;
    protected Button button;
    protected ViewGroup container;
    protected Context context;
    protected String currentUrl;
    /**
     * Created on the constructing thread, so runnables posted here (progress dialog, loader
     * hiding) run on that thread's looper, normally the UI thread.
     */
    protected final Handler handler = new Handler();
    protected TextView headerView;
    /**
     * Cleared before each reload and on every error; onPageFinished treats false as a failed load
     * and shows the error panel instead of the page.
     */
    protected boolean isSuccessPage;
    protected WebView webView;
    private LayoutInflater inflater;

    /**
     * Context, activity and container must be set before setupWebView, which uses all three;
     * emptying the container first leaves the new WebView as its only web view.
     */
    public BaseWebPage(Context context, Activity activity, String url) {
        this.context = context;
        this.activity = activity;
        container = (ViewGroup) findView(R.id.maincontainer);
        container.removeAllViews();
        container.refreshDrawableState();
        webView = null;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupWebView(url);
    }

    /**
     * Returns the current network state. When offline it also shows a warning that cannot be
     * cancelled, and its OK button finishes the activity.
     */
    private boolean checkConnection() {
        boolean isNetworkAvailable = ConnectionUtil.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getStringResource(R.string.warning));
            builder.setCancelable(false);
            builder.setMessage(getStringResource(R.string.connection_error_message));
            builder.setPositiveButton(android.R.string.ok, new FinishActivityClickListener(this));
            builder.show();
        }
        return isNetworkAvailable;
    }

    /**
     * Builds the WebView, attaches the bridges, starts loading if online, then styles the error
     * title and main button and looks up the header view.
     */
    private void setupWebView(String url) {
        this.currentUrl = url;
        this.webView = (WebView) this.inflater.inflate(R.layout.web, null);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.container.addView(this.webView, 0);
        this.webView.setWebViewClient(this);
        this.webView.setWebChromeClient(new PageChromeClient(this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        this.webView.getSettings().setSavePassword(false);
        AbstractContactJSI contactJsi = null;
        // Releases whose version text starts with "1." get the older contacts bridge and all
        // others get the newer one; the chosen class is built reflectively through its Activity
        // constructor.
        Class<? extends AbstractContactJSI> jsiClass = Build.VERSION.RELEASE.startsWith("1.") ? ContactJSI_SDK_4.class : ContactJSI_SDK_7.class;
        try {
            // On failure only the exception message is logged, and contactJsi stays null.
            contactJsi = jsiClass.getConstructor(new Class[]{Activity.class}).newInstance(new Object[]{this.activity});
        } catch (Exception e) {
            Log.e("MCWebViewClient", e.getMessage());
        }
        // Each object becomes a global in page scripts under the given name, for example
        // window.shim. Interfaces show up to scripts from the next page load on, which is why they
        // are added before loading starts.
        this.webView.addJavascriptInterface(new BellalioBridge(this), "shim");
        this.webView.addJavascriptInterface(new NotificationJSI(this), "__notification");
        this.webView.addJavascriptInterface(new NavigatorJSI(this), "__navigator");
        this.webView.addJavascriptInterface(contactJsi, "__contacts");
        this.webView.addJavascriptInterface(new PickerJSI(this), "__picker");
        this.webView.addJavascriptInterface(new GeoLocationJSI(this), "__geoLocation");
        this.webView.addJavascriptInterface(new SearchConfigJSI(this), "__searchConfig");
        this.webView.addJavascriptInterface(new PropertyConfigJSI(this), "__propertyConfig");
        // When offline, nothing is loaded and the dialog from checkConnection is left for the
        // user.
        boolean hasConnection = checkConnection();
        if (hasConnection) {
            loadInBackground(url);
        }
        ((TextView) findView(R.id.errorTitleText)).setTypeface(FontUtil.loadTypeface(context, "Teuton26Pro.otf"));
        this.button = (Button) findView(R.id.botaoPrincipal);
        this.button.setTypeface(FontUtil.loadTypeface(context, "Teuton25Pro.otf"));
        // The main button retries with the URL given to the constructor, not with any page
        // navigated to later.
        this.button.setOnClickListener(new ButtonClickListener(this, currentUrl));
        findHeaderView();
    }

    /**
     * Hands the load to a PageLoadTask bound to this page and run with no parameters; the task
     * works from this page object.
     */
    final void loadInBackground(String url) {
        new PageLoadTask(this).execute(new Void[0]);
    }

    public Activity getActivity() {
        return this.activity;
    }

    public WebView getWebView() {
        return this.webView;
    }

    /**
     * Searches the whole activity layout, not just the container, so ids such as the error panel
     * and progress bar must exist in the activity's content view; callers cast the result.
     */
    protected Object findView(int id) {
        return this.activity.findViewById(id);
    }

    protected String getStringResource(int id) {
        return this.context.getString(id);
    }

    public void findHeaderView() {
        this.headerView = (TextView) findView(R.id.headerText);
    }

    protected void startIntent(Intent intent) {
        this.activity.startActivity(intent);
    }

    /**
     * Starts the activity with the no-animation flag, then requests the left-slide pair through
     * overridePendingTransition, found by reflection. That call only affects the transition when
     * it comes right after startActivity.
     */
    protected void openActivity(Class<?> activityClass) {
        Intent intent = new Intent(this.activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.context.startActivity(intent);
        int sdkVersion = Build.VERSION.SDK_INT;
        // overridePendingTransition is looked up reflectively
        Method method = null;
        try {
            method = Class.forName("android.app.Activity").getDeclaredMethod("overridePendingTransition", new Class[]{Integer.TYPE, Integer.TYPE});
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            method.invoke(this.activity, new Object[]{Integer.valueOf(R.anim.slide_in_left), Integer.valueOf(R.anim.slide_out_right)});
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Posts the dialog creation to the handler, so callers on any thread can request it.
     */
    public void showProgress(String title, String message, boolean cancelable) {
        ShowProgressRunnable runnable = new ShowProgressRunnable(this, title, message, cancelable);
        this.handler.post(runnable);
    }

    /**
     * Checks in order. Base-URL links open in a new web view, tel: links ask before dialing, and
     * mcare: links are always consumed; only the exact home link (any case) opens the menu. Other
     * non-http(s) schemes return false so the WebView loads them itself, and the remaining web
     * links open externally. Returning true keeps this WebView from loading the URL.
     */
    public boolean handleUrlOverride(WebView view, String url) {
        Logger.debug(TAG, "URL chamada: " + url);
        if (PluginState.isPluginUrl(this.activity, url)) {
            WebViewLauncher.openWebView(this.activity, url);
            return true;
        } else if (url.startsWith("tel:")) {
            // Strips the scheme so the prompt shows only the number; for example tel:5551234 puts
            // 5551234 into the hint_call text.
            String message = String.format(getStringResource(R.string.hint_call), new Object[]{url.replace("tel:", "")});
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message).setCancelable(false).setPositiveButton(getStringResource(R.string.call), new DialClickListener(this, url)).setNegativeButton(getStringResource(R.string.cancel), new DialCancelClickListener(this));
            builder.create().show();
            return true;
        } else if (url.startsWith("mcare:")) {
            if ("mcare://home/".equalsIgnoreCase(url)) {
                Intent intent = new Intent(activity, MenuActivity.class);
                // CLEAR_TOP returns to an existing menu instance and closes the screens above it,
                // rather than stacking a new menu.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntent(intent);
            }
            if (false) {
                openActivity(null);
            }
            return true;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        } else {
            // Web links outside the base URL leave the app and go to whatever handles ACTION_VIEW.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            startIntent(intent);
            return true;
        }
    }

    /**
     * Stamps the error panel with the current time, shows it, and hides the header, WebView and
     * progress bar. stopLoading halts a load that is still running, and clearing isSuccessPage
     * makes a later onPageFinished keep the error state.
     */
    protected void showErrorPage() {
        ((TextView) findView(R.id.lastUpdateDate)).setText(DateUtil.getFormatDate(new Date().getTime(), "dd/MM/yyyy kk:mm"));
        ((View) findView(R.id.errorContainer)).setVisibility(View.VISIBLE);
        // The header view is checked because findHeaderView may have found nothing.
        if (this.headerView != null) {
            this.headerView.setVisibility(View.GONE);
        }
        this.webView.setVisibility(View.GONE);
        this.webView.stopLoading();
        ((View) findView(R.id.progressbar)).setVisibility(View.GONE);
        this.isSuccessPage = false;
    }

    protected void showSessionErrorDialog() {
        DialogUtils.showSessionErrorDialog(this.activity);
    }

    protected void showLoginRequiredDialog() {
        DialogUtils.showLoginRequiredDialog(this.activity);
    }

    public void hideProgressDialog() {
        DismissProgressDialogRunnable runnable = new DismissProgressDialogRunnable(this);
        this.handler.post(runnable);
    }

    /**
     * Shows only the progress bar; onPageFinished makes the WebView visible again after a
     * successful load.
     */
    protected void showLoadingState() {
        ((View) findView(R.id.errorContainer)).setVisibility(View.GONE);
        this.webView.setVisibility(View.GONE);
        ((View) findView(R.id.progressbar)).setVisibility(View.VISIBLE);
    }

    /**
     * Removes only the cache entry for currentUrl. A user id in the headers selects that user's
     * storage. A missing id, the text "null" or an empty string selects the shared storage. An
     * IOException is logged and not rethrown.
     */
    public void clearCache() {
        Map<String, String> headers = ConnectionUtil.buildHeaders(this.activity);
        File cacheDirectory = this.activity.getCacheDir();
        String userId = headers.get(HeaderName.USER_ID.getHeaderName());
        PersistentHttpCacheStorage httpStorage = null;
        if (userId == null || userId.equals("null") || userId.equals("")) {
            httpStorage = new PersistentHttpCacheStorage(cacheDirectory);
        } else {
            httpStorage = new PersistentHttpCacheStorage(cacheDirectory, userId);
        }
        try {
            httpStorage.removeEntry(this.currentUrl);
        } catch (IOException e) {
            Logger.debug(userId, "Erro ao limpar o cache!", e);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Logger.debug("MCWebViewClient", "onLoadResource URL: " + url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug(TAG, "URL: " + url + " | isSuccessPage: " + this.isSuccessPage);
        if (!this.isSuccessPage) {
            showErrorPage();
            return;
        }
        // The WebView is made visible right away, while hiding the loader is posted, so both
        // happen on the UI thread.
        this.webView.setVisibility(View.VISIBLE);
        HideLoaderRunnable runnable = new HideLoaderRunnable(this);
        this.handler.post(runnable);
        WebCallbacks.callJsFunction(this, "requestSearchConfig");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        showErrorPage();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        Logger.debug(TAG, "SHIM AUTH REQUEST");
        Logger.debug(TAG, "SHIM handler.toString(): " + handler.toString());
        Logger.debug(TAG, "SHIM host: " + host);
        Logger.debug(TAG, "SHIM realm: " + realm);
        showSessionErrorDialog();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        return handleUrlOverride(view, url);
    }
}
