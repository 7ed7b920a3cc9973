/*
 * AdMob listener for the low banner tier, holding the views it needs to pass on. It counts clicks,
 * opens, loads and failures, hides the shimmer on load, and on failure hands off to AppLovin
 * through LowBannerRetryTask when the application class allows it.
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

public class LowBannerAdListener extends AdListener {
    public final BannerAdsActivity owner;
    public final RelativeLayout shimmerLayout;
    public final FrameLayout adContainer;
    public final Activity activity;
    public final LinearLayout wrapper;

    public LowBannerAdListener(BannerAdsActivity owner, RelativeLayout shimmerLayout, FrameLayout adContainer, Activity activity, LinearLayout wrapper) {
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
        Log.i("BaseAdsActivity", "Banner Ads :::: Low Ad FailToLoad");
        try {
            // The failure is counted before the finishing check, so it is logged even for a
            // finishing activity.
            Analytics.logEvent("Advertise", "main_banner", "AdmobFailed");
            if (owner.isFinishing()) {
                return;
            }
            if (WellaFenApplication.shouldProceedAfterBannerFail()) {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                // Destroying and nulling adView before posting means no AdMob view remains once
                // the AppLovin view takes the container; a null adView throws here, is caught, and
                // stops the fallback.
                owner.adView.destroy();
                owner.adView = null;
                owner.runOnUiThread(new LowBannerRetryTask(this));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdLoaded() {
        // Hiding the shimmer is the only view change on success, because loadLowBanner had already
        // made the wrapper visible.
        owner.hideShimmer(shimmerLayout);
        Log.i("BaseAdsActivity", "Banner Ads :::: Low Ad Loaded");
        Analytics.logEvent("Advertise", "main_banner", "AdmobLoaded");
    }

    @Override
    public void onAdOpened() {
        Analytics.logEvent("Advertise", "main_banner", "AdmobOpen");
    }

    @Override
    public void onAdClosed() {
    }
}
