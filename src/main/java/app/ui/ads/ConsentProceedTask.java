/*
 * MultiCallbackAdapter posts this to the UI thread. If the splash activity is still alive, it
 * records a GoAheadAfterCallBack event and moves on to fetching remote config.
 */
package app.ui.ads;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;

public class ConsentProceedTask implements Runnable {
    public final SplashActivity activity;

    public ConsentProceedTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            analytics.Analytics.logEvent("ConsentManager", "Action", "GoAheadAfterCallBack");
            SplashActivity splashActivity = this.activity;
            splashActivity.fetchRemoteConfig();
        }
    }
}
