/*
 * AdMob listener for the high banner tier, holding the views the tier was loaded into so it can
 * hand them to the next tier. It counts clicks, opens, loads and failures, hides the shimmer on
 * load, and on failure moves to loadMediumBanner when the application class's
 * shouldProceedAfterBannerFail allows it.
 */
package app.ui.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import analytics.Analytics;

public class HighBannerAdListener extends AdListener {
    public final BannerAdsActivity owner;
    public final RelativeLayout shimmerLayout;
    public final FrameLayout adContainer;
    public final Activity activity;
    public final LinearLayout wrapper;

    public HighBannerAdListener(BannerAdsActivity owner, RelativeLayout shimmerLayout, FrameLayout adContainer, Activity activity, LinearLayout wrapper) {
        this.owner = owner;
        this.shimmerLayout = shimmerLayout;
        this.adContainer = adContainer;
        this.activity = activity;
        this.wrapper = wrapper;
    }

    @Override
    public void onAdClicked() {
        Analytics.logEvent("Advertise", "main_banner", "AdmobClick");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Log.i("BaseAdsActivity", "Banner Ads :::: High Ad FailToLoad");
        // A finishing activity returns before anything is logged or destroyed, unlike the low
        // tier, which counts the failure first.
        if (owner.isFinishing()) {
            return;
        }
        try {
            Analytics.logEvent("Advertise", "main_banner", "AdmobFailed");
            if (WellaFenApplication.shouldProceedAfterBannerFail()) {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                // The failed view is destroyed and adView nulled before the next tier creates its
                // own; if adView is already null, the exception is caught and no fallback runs.
                owner.adView.destroy();
                owner.adView = null;
                // The activity is checked again when the task runs, since it may have begun
                // finishing after the task was posted.
                owner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (owner.isFinishing()) {
                            return;
                        }
                        owner.loadMediumBanner(activity, wrapper, adContainer, shimmerLayout);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdLoaded() {
        Log.i("BaseAdsActivity", "Banner Ads :::: High Ad Loaded");
        Analytics.logEvent("Advertise", "main_banner", "AdmobLoaded");
        owner.hideShimmer(shimmerLayout);
    }

    @Override
    public void onAdOpened() {
        Analytics.logEvent("Advertise", "main_banner", "AdmobOpen");
    }

    @Override
    public void onAdClosed() {
    }
}
