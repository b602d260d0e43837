/*
 * Full-screen splash that records app and display data in the AppPrefs application and then hands
 * off to login. initDelegate stores the package versionName, display density and dpi in AppPrefs,
 * logs the screen metrics and sets LoginActivity as the PluginState activity class.
 * onCreateOptionsMenu hides every menu item. onPostCreate starts a SplashTimer, which opens
 * LoginActivity after about splashDelay milliseconds.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.WindowManager;

import com.bellalio.tim.recarga.R;
import com.bellalio.tim.recarga.activity.LoginActivity;
import com.bellalio.tim.recarga.preferences.AppPrefs;

public class SplashActivity extends BaseActivity {

    protected Activity currentActivity;

    protected String title = "";

    protected PackageInfo packageInfo = null;

    /**
     * SplashTimer waits only while this is true; setting it to false ends the wait early.
     */
    protected boolean waiting = true;

    /**
     * Milliseconds. SplashTimer checks every 100 ms, so 2000 means about 20 checks.
     */
    protected int splashDelay = 2000;



    int screenWidth, screenHeight;

    @Override
    public void initDelegate(Bundle savedInstanceState, String logTag, int layoutId) {
        // The title field and the splash layout are passed on whatever logTag and layoutId were
        // given.
        super.initDelegate(savedInstanceState, title, R.layout.activity_splash);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.currentActivity = this;

        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.error("MainActivity", "Erro ao capturar a versão do aplicativo");
        }

        ((AppPrefs) this.getApplication()).setVersion(packageInfo.versionName);

        // Density values are stored as strings, so a density of 2.0 is kept as "2.0".
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ((AppPrefs) this.getApplication()).setPixelDensity(String.valueOf(displaymetrics.density));
        ((AppPrefs) this.getApplication()).setDpi(String.valueOf(displaymetrics.densityDpi));

        int dpiClassification = displaymetrics.densityDpi;
        float xDpi = displaymetrics.xdpi;
        float yDpi = displaymetrics.ydpi;

        screenWidth = displaymetrics.widthPixels;  
        screenHeight = displaymetrics.heightPixels;

        Logger.debug("", ">>>>>>>>>>>>>> dpiClassification: "+dpiClassification);
        Logger.debug("", ">>>>>>>>>>>>>> dm.density: "+displaymetrics.density);
        Logger.debug("", ">>>>>>>>>>>>>> dm.scaledDensity: "+displaymetrics.scaledDensity);
        Logger.debug("", ">>>>>>>>>>>>>> xDpi: "+xDpi);
        Logger.debug("", ">>>>>>>>>>>>>> yDpi: "+yDpi);
        Logger.debug("", ">>>>>>>>>>>>>> width: "+screenWidth);
        Logger.debug("", ">>>>>>>>>>>>>> height: "+screenHeight);


        PluginState.setActivityClass(LoginActivity.class);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The loop hides every item that the superclass added.
        for (int i = 0; i < optionsMenu.size(); i++)
            optionsMenu.getItem(i).setVisible(false);

        return true;

    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        new SplashTimer(this).start();
    }
}
