/*
 * AdMob listener for the medium banner tier, holding the views the tier used. It counts clicks,
 * opens, loads and failures, hides the shimmer on load, and on failure steps down to the low tier
 * through MediumBannerRetryTask when the application class allows it.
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

public class MediumBannerAdListener extends AdListener {
    public final BannerAdsActivity owner;
    public final RelativeLayout shimmerLayout;
    public final FrameLayout adContainer;
    public final Activity activity;
    public final LinearLayout wrapper;

    public MediumBannerAdListener(BannerAdsActivity owner, RelativeLayout shimmerLayout, FrameLayout adContainer, Activity activity, LinearLayout wrapper) {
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
        Log.i("BaseAdsActivity", "Banner Ads :::: Medium Ad FailToLoad");
        try {
            // A finishing activity returns before the failure is counted or the view is destroyed.
            if (owner.isFinishing()) {
                return;
            }
            Analytics.logEvent("Advertise", "main_banner", "AdmobFailed");
            if (WellaFenApplication.shouldProceedAfterBannerFail()) {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                // adView is destroyed and nulled so loadLowBanner can install a fresh view; if it
                // is already null, the exception is caught and no fallback is posted.
                owner.adView.destroy();
                owner.adView = null;
                owner.runOnUiThread(new MediumBannerRetryTask(this));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdLoaded() {
        // Success only hides the shimmer, because loadMediumBanner had already shown the wrapper.
        owner.hideShimmer(shimmerLayout);
        Log.i("BaseAdsActivity", "Banner Ads :::: Medium Ad Loaded");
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
