/*
 * Common base for the app's screens. Subclasses call the five-argument onCreate with a layout and
 * flags. That method sets the content, tints the status bar on Lollipop and later, loads the
 * recharge bean from the intent and the home bean from HomeBean.getInstance, and installs a custom
 * action bar title. It builds the side drawer only when the layout has the drawer views and the
 * back-button flag is set. Drawer rows map positions to Constants indices, and only home and about
 * start enabled. enableItemsDrawer unlocks the other rows from the home bean. Choosing a row opens
 * its screen with shared extras and closes the current screen unless it is the home position.
 * Logout clears preferences and returns to MyNumberActivity.
 */
package br.com.bellalio.recarga.tim.activity.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.activity.AboutActivity;
import br.com.bellalio.recarga.tim.activity.AccountActivity;
import br.com.bellalio.recarga.tim.activity.AutomaticRechargeActivity;
import br.com.bellalio.recarga.tim.activity.CreditCardListActivity;
import br.com.bellalio.recarga.tim.activity.HistoryRechargeActivity;
import br.com.bellalio.recarga.tim.activity.MyNumberActivity;
import br.com.bellalio.recarga.tim.bean.DrawerItem;
import br.com.bellalio.recarga.tim.bean.HomeBean;
import br.com.bellalio.recarga.tim.bean.RechargeBean;
import br.com.bellalio.recarga.tim.constants.Constants;
import br.com.bellalio.recarga.tim.customviews.CustomTextView;
import br.com.bellalio.recarga.tim.helper.AnalyticsHelper;
import br.com.bellalio.recarga.tim.util.AccountUtil;
import br.com.bellalio.recarga.tim.util.UIFormatterUtils;

import com.mobsandgeeks.adapters.InstantAdapter;
import com.mobsandgeeks.adapters.ViewHandler;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Set to the activity itself in onCreate, so isSameActivity compares against the concrete
     * subclass.
     */
    Context mContext;
    /**
     * Holds isShowingBackButton. When true and the drawer views exist, the home button toggles the
     * drawer instead of finishing the screen.
     */
    private boolean mShowDrawerUp;

    /**
     * Starts as a fresh non-null bean and is replaced only when the intent carries RECHARGE_BEAN.
     */
    protected RechargeBean mRechargeBean = new RechargeBean();
    protected HomeBean mHomeBean;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private View mDrawerView;
    private ListView mListDrawer;
    /**
     * Drawer index of the current screen, taken from the DRAWER_POSITION extra with a default of
     * 0. It marks the selected row and decides whether selectItem finishes the screen.
     */
    private int positionDrawer;
    private InstantAdapter<DrawerItem> drawerListAdapter;
    private List<DrawerItem> drawerListItems;
    protected AnalyticsHelper analyticsHelper;

    /**
     * Array index is the drawer position: 0 home, 1 automatic recharge, 2 history, 3 cards, 4 about,
     * matching selectItem cases and the DRAWER_POSITION extra.
     */
    private int drawerItemsTitle[] = {
            R.string.recargaMulti_menu_home,
            R.string.recargaMulti_menu_automaticRecharge,
            R.string.recargaMulti_menu_history,
            R.string.recargaMulti_menu_creditCard,
            R.string.recargaMulti_menu_about,};


    /**
     * The space view is shown only when both this and mShowDrawerUp are true.
     */
    private boolean mShowSpace;

    /**
     * Compares simple class names only, so classes with the same simple name in different packages
     * count as equal. For example, inside HistoryRechargeActivity, choosing History returns early.
     */
    private static boolean isSameActivity(Context context, Class<?> activityClass) {
        return context.getClass().getSimpleName().equals(activityClass.getSimpleName());
    }

    /**
     * setContentView must come before every findViewById below. The theme must supply an action
     * bar, because getSupportActionBar() is dereferenced without a null check.
     */
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState, int screenLayout,
            boolean isShowingBackButton, boolean isShowingActionHomeButton, boolean showSpace) {
        super.onCreate(savedInstanceState);
        setContentView(screenLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
        analyticsHelper = new AnalyticsHelper(this);
        this.mContext = this;
        mShowDrawerUp = isShowingBackButton;
        mShowSpace = showSpace;
        View space = findViewById(R.id.space);
        if (mShowSpace && mShowDrawerUp) {
            if (space != null) {
                space.setVisibility(View.VISIBLE);
            }
        } else {
            if (space != null) {
                space.setVisibility(View.GONE);
            }
        }
        mHomeBean = HomeBean.getInstance(this);
        // Without the extra, the default empty RechargeBean from the field initializer stays.
        if (getIntent().hasExtra(Constants.RECHARGE_BEAN)) {
            mRechargeBean = (RechargeBean) getIntent().getSerializableExtra(Constants.RECHARGE_BEAN);
        }

        this.positionDrawer = getIntent().getIntExtra(Constants.DRAWER_POSITION, 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(isShowingActionHomeButton);
        actionBar.setDisplayHomeAsUpEnabled(isShowingActionHomeButton);
        actionBar.setElevation(0);

        // Clears the window animation style, so this screen opens and closes without the window's
        // transition animation.
        getWindow().setWindowAnimations(0);

        // The custom title is inflated before the drawer setup, and setTitle later writes into
        // that inflated view.
        showCustomActionbar();
        ensureDrawerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the screen when there is no drawer. Otherwise it opens or
        // closes the drawer. In both cases the item still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            if (!mShowDrawerUp || mDrawerView == null) {
                finish();
            } else {
                if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
                    mDrawerLayout.closeDrawer(mDrawerView);
                } else {
                    mDrawerLayout.openDrawer(mDrawerView);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When any condition fails, mDrawerToggle, mListDrawer, drawerListItems and drawerListAdapter
     * stay null. enableItemsDrawer and selectItem therefore only work on screens that built the
     * drawer.
     */
    private void ensureDrawerView() {
        mDrawerView = findViewById(R.id.drawer_view);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout != null && mDrawerView != null && mShowDrawerUp) {

            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, br.com.bellalio.log.R.string.app_name,
                    br.com.bellalio.log.R.string.app_name) {

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                @Override
                public void onDrawerOpened(View drawerView) {

                    // Hides the soft keyboard when the drawer opens, so it does not sit over the
                    // menu.
                    InputMethodManager inputMethodManager = (InputMethodManager) BaseActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentFocus = BaseActivity.this.getCurrentFocus();
                    if (currentFocus != null) {
                        inputMethodManager.hideSoftInputFromWindow(
                                currentFocus.getWindowToken(), 0);
                    }
                    super.onDrawerOpened(drawerView);
                }
            };

            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // Forces the drawer closed so that the syncState call below shows the closed
            // indicator.
            mDrawerLayout.closeDrawer(mDrawerView);

            mDrawerToggle.syncState();
            loadDrawMenuListeners();
            setMsisdnDrawer();
        }

    }

    /**
     * Builds one DrawerItem per entry of drawerItemsTitle. The row whose index equals
     * positionDrawer is marked selected. Only the rows at Constants.HOME and Constants.ABOUT start
     * enabled.
     */
    public void loadDrawMenuListeners() {
        mListDrawer = (ListView) findViewById(R.id.compList_drawer);

        drawerListItems = new ArrayList<>();

        for (int i = 0; i < drawerItemsTitle.length; i++) {
            DrawerItem drawerItem = new DrawerItem();

            if (i == positionDrawer)
                drawerItem.setSelected(true);

            drawerItem.setItemTitle(drawerItemsTitle[i]);
            drawerItem.setEnabled(i == Constants.HOME || i == Constants.ABOUT);

            drawerListItems.add(drawerItem);
        }

        drawerListAdapter = new InstantAdapter<DrawerItem>(this, R.layout.comp_menu_drawer_list_item,
                DrawerItem.class, drawerListItems);

        // Both the row container and its title reflect the enabled flag, so a disabled row looks
        // and behaves disabled.
        drawerListAdapter.setViewHandler(R.id.compList_itemDrawer,
                new ViewHandler<DrawerItem>() {

                    @Override
                    public void handleView(ListAdapter adapter, View parentView, View view,
                            DrawerItem drawerItem, int position) {
                        view.setEnabled(drawerItem.isEnabled());
                    }
                });

        drawerListAdapter.setViewHandler(R.id.compList_item_title, new ViewHandler<DrawerItem>() {

            @Override
            public void handleView(ListAdapter adapter, View parentView, View view,
                    DrawerItem drawerItem, int position) {
                TextView itemTitle = (TextView) view;
                itemTitle.setText(drawerItem.getItemTitle());
                view.setEnabled(drawerItem.isEnabled());
            }
        });

        mListDrawer.setAdapter(drawerListAdapter);

        mListDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                // Clicks on disabled rows are ignored, which keeps items locked until
                // enableItemsDrawer unlocks them.
                if (view.isEnabled())
                    selectItem(position);
            }
        });
        // On screens other than home, the rows are unlocked right away from mHomeBean. On the home
        // screen they stay locked until setHomeBean is called.
        if (this.positionDrawer != Constants.HOME)
            enableItemsDrawer();
    }

    /**
     * The drawer is closed first. Each case sends its analytics event and then returns early if
     * the target is the current screen, so the screen is not finished. Home has no case: from
     * history (position 2), tapping Home only reaches the finish below, which closes history.
     * About always starts a new AboutActivity with no extras.
     */
    private void selectItem(int position) {
        mDrawerLayout.closeDrawer(mDrawerView);
        Intent intent = null;
        switch (position) {
            case Constants.AUTOMATIC_RECHARGE:
                analyticsHelper.sendEvent("Menu-Lateral", "Clique", "Recarga-Automatica");
                if (!isSameActivity(mContext, AutomaticRechargeActivity.class)) {
                    intent = new Intent(this, AutomaticRechargeActivity.class);
                    putDefaultExtras(intent, position);
                    startActivity(intent);
                } else {
                    return;
                }
                break;
            case Constants.HISTORY:
                analyticsHelper.sendEvent("Menu-Lateral", "Clique", "Historico");
                if (!isSameActivity(mContext, HistoryRechargeActivity.class)) {
                    intent = new Intent(this, HistoryRechargeActivity.class);
                    putDefaultExtras(intent, position);
                    startActivity(intent);
                } else {
                    return;
                }
                break;
            case Constants.CREDITCARD:
                analyticsHelper.sendEvent("Menu-Lateral", "Clique", "Meus-Cartoes");
                if (!isSameActivity(mContext, CreditCardListActivity.class)) {
                    intent = new Intent(this, CreditCardListActivity.class);
                    putDefaultExtras(intent, position);
                    intent.putExtra("requestCode", Constants.REQUEST_CODE_HOME);
                    intent.putExtra("showDrawer", true);
                    // Unlike the other rows, it is started for a result with REQUEST_CODE_HOME and
                    // carries flags that ask for the drawer.
                    startActivityForResult(intent, Constants.REQUEST_CODE_HOME);
                } else {
                    return;
                }
                break;
            case Constants.ABOUT:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
        // Drawer screens opened from another drawer screen replace it, while the home screen stays
        // underneath.
        if (this.positionDrawer != Constants.HOME) {
            finish();
        }
    }

    /**
     * Every drawer target gets the same trio of extras. The account screen passes -1, which
     * matches no row index, so no drawer row is marked selected there.
     */
    private void putDefaultExtras(Intent intent, int position) {
        intent.putExtra(Constants.DRAWER_POSITION, position);
        intent.putExtra(Constants.HOME_BEAN, mHomeBean);
        intent.putExtra(Constants.RECHARGE_BEAN, mRechargeBean);
    }

    /**
     * Replaces the default title with an inflated view showing the activity title in upper case,
     * as it stands at creation.
     */
    private void showCustomActionbar() {

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = getLayoutInflater();
        View mCustomActionbar = inflator.inflate(R.layout.timrecarga_custom_title_actionbar, null);
        CustomTextView mTextTitle = (CustomTextView) mCustomActionbar
                .findViewById(R.id.timrecarga_textViewFont_actionbar);
        mTextTitle.setText(this.getTitle().toString().toUpperCase());
        getSupportActionBar().setCustomView(mCustomActionbar);
    }

    /**
     * Writes only into the custom title view and does not call super, so the activity's own title
     * stays unchanged. It can only be called after onCreate has inflated the view.
     */
    @Override
    public void setTitle(int resId) {
        CustomTextView mTextTitle = (CustomTextView) findViewById(R.id.timrecarga_textViewFont_actionbar);
        mTextTitle.setText(resId);
    }

    public void setHomeBean(HomeBean homeBean) {
        this.mHomeBean = homeBean;
        enableItemsDrawer();
    }

    /**
     * History unlocks whenever a home bean exists. Credit cards and automatic recharge also need a
     * customer with a credit card. notifyDataSetInvalidated redraws the rows so the view handlers
     * apply the new enabled flags.
     */
    private void enableItemsDrawer() {
        if (this.mHomeBean != null) {
            drawerListItems.get(Constants.HISTORY).setEnabled(true);
            if (this.mHomeBean.customer != null && this.mHomeBean.customer.creditCard != null) {
                drawerListItems.get(Constants.CREDITCARD).setEnabled(true);
                drawerListItems.get(Constants.AUTOMATIC_RECHARGE).setEnabled(true);
            }
            drawerListAdapter.notifyDataSetInvalidated();
        }
    }

    private void setMsisdnDrawer() {
        final String myMsisdn = AccountUtil.getMsisdn(this);
        // The number header is filled only for a non-empty MSISDN; otherwise the layout's text
        // stays.
        if (!TextUtils.isEmpty(myMsisdn))
            ((TextView) findViewById(R.id.activityBase_textTitleMyNumber))
                    .setText(UIFormatterUtils.getMsisdnFormatted(myMsisdn));


        findViewById(R.id.activityBase_textLogout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The card-result preference is removed before logoutAcconut, which clears the
                // package preferences and leaves the screen.
                PreferencesUtils.removePreference(getApplicationContext(),
                        R.string.prefKey_cardResult);
                logoutAcconut();
            }
        });

        findViewById(R.id.activityBase_myProfileContainer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                analyticsHelper.sendEvent("Menu-Recarga-Express", "Clique", "Meus-Dados");
                if (!isSameActivity(mContext, AccountActivity.class)) {

                    // The profile opens only when the customer has a credit card; otherwise the
                    // click does nothing. mHomeBean must be non-null here.
                    if (BaseActivity.this.mHomeBean.customer != null
                            && BaseActivity.this.mHomeBean.customer.creditCard != null) {
                        Intent intent = new Intent(mContext, AccountActivity.class);
                        putDefaultExtras(intent, -1);
                        intent.putExtra("showDrawer", true);
                        intent.putExtra("editaccount", true);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Order matters: the account is logged out, the event is sent, the preference file named after
     * the package is cleared synchronously with commit, MyNumberActivity is started, and this
     * screen is finished.
     */
    public void logoutAcconut() {

        AccountUtil.logout(this.getApplicationContext());
        analyticsHelper.sendEvent("Menu-Lateral", "Clique", "Logout");
        // Remover os dados de sessão/conta do usuário
        SharedPreferences.Editor editor = this
                .getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        Intent mIntent = new Intent(this, MyNumberActivity.class);
        startActivity(mIntent);
        finish();
    }
}
