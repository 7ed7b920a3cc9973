/*
 * Reports AdMob banner events on the edge-light settings screen to Analytics. When a load fails,
 * it posts a ReloadAdRunnable to the UI thread, which swaps in an AppLovin banner. The activity
 * and container kept here are the ones that runnable clears.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule;

import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import analytics.Analytics;

public class AdEventListener extends AdListener {
    public final EdgeLightSettingsActivity activity;
    public final FrameLayout layout;

    public AdEventListener(EdgeLightSettingsActivity activity, FrameLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onAdLoaded() {
        Log.i("Rect Banner", "Rect Banner ::::::: Loaded Medium");
        Analytics.logEvent("Advertise", "main_banner", "AdmobLoaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i("Rect Banner", "Rect Banner ::::::: FailToLoad Medium");
        Analytics.logEvent("Advertise", "main_banner", "AdmobFailed");
        // No fallback is posted once the activity is finishing, so a closing screen gets no new
        // banner.
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new ReloadAdRunnable(this));
    }

    @Override
    public void onAdOpened() {
        Analytics.logEvent("Advertise", "main_banner", "AdmobOpen");
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdClicked() {
        Analytics.logEvent("Advertise", "main_banner", "AdmobClick");
    }
}
