/*
 * Runs the signed-in menu screen: it reads the saved navigation data from preferences, greets the
 * user in the title bar and builds the home page helper. initDelegate parses the navigation JSON
 * and makes the title back button inert. onPostCreate takes the user name kept across a
 * configuration change, replaces it with the navigation data when there is any, and then calls
 * initPresenter with the home URL. onResume reads the preferences again, so data saved by
 * LoginTask after creation is still shown. The hardware back key opens an exit dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellalio.tim.recarga.R;
import com.bellalio.tim.recarga.model.Navigation;
import com.bellalio.tim.recarga.preferences.AppPrefs;

public class BaseMenuActivity extends BaseActivity {
    public static boolean debugEnabled = true;

    static int menuVersion = 1;

    BaseWebPage menuHelper;


    LayoutInflater inflater;

    protected ImageButton backButton;

    TextView titleView;

    protected Navigation navigation;


    protected AppPrefs prefs;

    protected String userName;


    protected String logTag = "";

    protected boolean active = true;

    int pendingIndex = -1;

    int selectedIndex = -1;


    String searchText = "";

    String errorText = "";


    /**
     * The name is HTML-escaped before it goes into the mask. For example, "A&B" becomes "A&amp;B"
     * and then renders back as "A&B" instead of being read as markup.
     */
    public Spanned formatHtml(String mask, String name) {
        return Html.fromHtml(String.format(mask, TextUtils.htmlEncode(name)));
    }



    @Override
    public void initDelegate(final Bundle savedInstanceState, String logTag, int layoutId) {
        Logger.debug("NAVTEST", "MenuActivity.onCreate()");

        super.initDelegate(savedInstanceState, "MenuActivity", layoutId);


        // The key must match the spelling LoginTask writes. A missing key yields the default "",
        // and a null navigation later skips the greeting.
        navigation = JsonUtil.parseNavigationOrNull(PrefsUtil.getString(this, "NAVIGATON_DATA", ""));



        // initPresenter passes context to BaseWebPage in onPostCreate, so context has to be set
        // here first.
        context = this;


        // The menu screen keeps the shared title-bar button but makes it unclickable, unfocusable
        // and unselected.
        backButton = (ImageButton) findViewById(R.id.title_back_button_tab);
        backButton.setClickable(false);
        backButton.setSelected(false);
        backButton.setFocusable(false);


        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;



        new LoginTask(this);
    }

    public void initPresenter(final String menuUrl) {
        menuHelper = new BaseWebPage(context, this, menuUrl);
    }

    public void showUserName(String name) {
        titleView = (TextView) findViewById(R.id.title_name);
        // A null name shows the first-time welcome. Only the mask is uppercased, before the name
        // goes in, so the name keeps its own case.
        if (name != null)
            titleView.setText(formatHtml(getString(R.string.welcome_mask).toUpperCase(), name));
        else
            titleView.setText(getString(R.string.welcome_first_time).toUpperCase());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // This relies on the superclass menu having at least three items, since getItem(2) throws
        // otherwise.
        menu.getItem(2).setVisible(true);
        return true;
    }




    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // super.onKeyDown is skipped for back, so the base class's back handling does not
                // run here; the dialog decides instead.
                showExitDialog();
                return false;

            default:
                ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        Logger.debug("NAVTEST", "MenuActivity.onNewIntent()");

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        prefs = (AppPrefs) this.getApplication();

        // This is null on a first creation and otherwise the userName that
        // onRetainNonConfigurationInstance returned.
        userName = (String) getLastNonConfigurationInstance();
        Logger.debug(logTag, ">>>>>>>>>>>>>>>>>>>>>>> username: " + userName);


        // When navigation data exists, its user name replaces the retained one.
        if (navigation != null) {
            userName = navigation.userName;
            showUserName(userName);
        }


        initPresenter(UrlUtil.getHomeUrl(this));
    }

    @Override
    public void onResume() {
        Logger.debug("NAVTEST", "MenuActivity.onResume()");

        // Parsed again on every resume, so the title follows whatever was last stored under the
        // key.
        navigation = JsonUtil.parseNavigationOrNull(PrefsUtil.getString(this, "NAVIGATON_DATA", ""));

        if (navigation != null) {
            userName = navigation.userName;
            showUserName(userName);
        }

        super.onResume();

    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        Logger.debug("NAVTEST", "MenuActivity.onRetainNonConfigurationInstance()");
        // The name is handed over to the next instance's onPostCreate after a configuration
        // change.
        return userName;
    }
}
