/*
 * Logs every AdMob callback to logcat and to analytics under main_banner. On a load failure it
 * destroys adView2 on the UI thread, empties the container and calls loadMediumBanner, so the next
 * tier starts in an empty box.
 */
package listeners;

import android.util.Log;
import android.widget.FrameLayout;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule.EdgeLightSettingsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import analytics.Analytics;

/**
 * AdMob listener for the first (admob) rectangle banner of the edge light screen. When a load
 * fails, it drops that banner and moves on to the adx tier.
 */
public class HighAdListener extends AdListener {
    public final EdgeLightSettingsActivity activity;
    public final FrameLayout layout;

    public HighAdListener(EdgeLightSettingsActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onAdLoaded() {
        Log.i("Rect Banner", "Rect Banner ::::::: Loaded High");
        Analytics.logEvent("Advertise", "main_banner", "AdmobLoaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i("Rect Banner", "Rect Banner ::::::: FailToLoad High");
        Analytics.logEvent("Advertise", "main_banner", "AdmobFailed");
        // Checked again inside the runnable because the activity can begin finishing between the
        // failure and the posted run.
        if (activity.isFinishing()) {
            return;
        }
        // Views must change on the UI thread; runOnUiThread runs at once if already there, else
        // posts the work.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // Destroyed before the reference is cleared, so the failed view releases its
                // resources.
                activity.adView2.destroy();
                activity.adView2 = null;
                layout.removeAllViews();
                activity.loadMediumBanner();
            }
        });
    }

    @Override
    public void onAdOpened() {
        Analytics.logEvent("Advertise", "main_banner", "AdmobOpen");
    }

    @Override
    public void onAdClicked() {
        Analytics.logEvent("Advertise", "main_banner", "AdmobClick");
    }
}
