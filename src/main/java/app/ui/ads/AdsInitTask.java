/*
 * Starts the Audience Network SDK for the splash screen unless the activity is finishing. Both
 * paths end in ReferrerStartTask: after a fresh initialization AdNetworkInitListener posts it, and
 * when the SDK is already initialized it is posted here directly.
 */
package app.ui.ads;

import android.util.Log;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;
import com.facebook.ads.AudienceNetworkAds;

import java.util.Objects;

public class AdsInitTask implements Runnable {
    public final SplashActivity activity;

    public AdsInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A finishing activity stops the chain here, so neither the SDK nor the referrer lookup
        // starts.
        if (this.activity.isFinishing()) {
            return;
        }
        SplashActivity splashActivity = this.activity;
        Objects.requireNonNull(splashActivity);
        Log.i("FBSdk", "FBSdk ::::::: FBSdk ::: Started");
        if (!AudienceNetworkAds.isInitialized(splashActivity.getApplicationContext())) {
            AudienceNetworkAds.buildInitSettings(splashActivity.getApplicationContext())
                    .withInitListener(new AdNetworkInitListener(splashActivity))
                    .initialize();
        } else {
            Log.i("FBSdk", "FBSdk ::::::: FBSdk ::: Already onInitialized");
            splashActivity.runOnUiThread(new ReferrerStartTask(splashActivity));
        }
    }
}
