/*
 * Logs the Audience Network initialization result for the splash screen, then moves the splash
 * flow on by posting a ReferrerStartTask. runOnUiThread keeps that next step on the main thread,
 * whichever thread delivers the callback.
 */
package app.ui.ads;

import android.util.Log;

import app.util2.AdsInitListener;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;
import com.facebook.ads.AudienceNetworkAds;

import java.util.Objects;

public class AdNetworkInitListener extends AdsInitListener {
    public final SplashActivity activity;

    public AdNetworkInitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        Log.d("FBAudienceNetwork", initResult.getMessage());
        Log.i("FBSdk", "FBSdk ::::::: FBSdk ::: onInitialized");
        SplashActivity splashActivity = this.activity;
        Objects.requireNonNull(splashActivity);
        splashActivity.runOnUiThread(new ReferrerStartTask(splashActivity));
    }
}
