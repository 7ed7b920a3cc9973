/*
 * Unless the splash activity is finishing, logs a GoAheadException consent event and calls
 * fetchRemoteConfig, so startup continues past the consent step.
 */
package app.ui.ads;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;

public class ConsentErrorProceedTask implements Runnable {
    public final SplashActivity activity;

    public ConsentErrorProceedTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            analytics.Analytics.logEvent("ConsentManager", "Action", "GoAheadException");
            SplashActivity splashActivity = this.activity;
            splashActivity.fetchRemoteConfig();
        }
    }
}
