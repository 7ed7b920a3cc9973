/*
 * Of all the AppLovin MAX banner callbacks, only a load failure acts: it logs and clears the
 * activity's maxAdView field, and no further fallback follows.
 */
package ui;

import android.util.Log;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallpaperSetSuccessfullyActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * The last step of the rectangle banner chain: a failed AppLovin banner leaves the box empty.
 */
public class MaxBannerListener implements MaxAdViewAdListener {
    public final WallpaperSetSuccessfullyActivity activity;

    public MaxBannerListener(WallpaperSetSuccessfullyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.i("RectBanner", "AppLovin rectangle banner failed");
        // Only the field is cleared; the view is not removed from its container here.
        activity.maxAdView = null;
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }
}
