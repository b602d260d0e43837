/*
 * Background thread that waits out the splash delay, then opens LoginActivity and finishes the
 * splash screen. It sleeps in 100 ms steps and stops early once waiting turns false. The finally
 * block starts login even when the sleep is interrupted.
 */
package unnamed;

import android.content.Intent;

import com.bellalio.tim.recarga.activity.LoginActivity;

class SplashTimer extends Thread {

    final SplashActivity splashActivity;

    SplashTimer(final SplashActivity splashActivity) {
        super();
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        int elapsed = 0;
        try {
            while (splashActivity.waiting && elapsed < splashActivity.splashDelay) {
                sleep(100);
                // Time is counted only while waiting holds, so a 2000 ms delay ends after 20 full
                // steps.
                if (splashActivity.waiting) {
                    elapsed += 100;
                }
            }

        } catch (final InterruptedException ignored) {
        } finally {
            final Intent intent = new Intent(splashActivity, LoginActivity.class);
            splashActivity.startActivity(intent);
            splashActivity.finish();
        }
    }
}
