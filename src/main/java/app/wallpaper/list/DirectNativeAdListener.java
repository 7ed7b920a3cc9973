package app.wallpaper.list;

import com.google.android.gms.ads.nativead.NativeAd;

import analytics.Analytics;

/**
 * Receives a native ad from the high-tier unit, stores it on the fragment and then loads the list,
 * so the ad is injected. Once the activity is gone it only releases the ad.
 */
public class DirectNativeAdListener implements NativeAd.OnNativeAdLoadedListener {

    public final TrendingFragment fragment;

    public DirectNativeAdListener(TrendingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {

        try {
            if (fragment.isActivityGone()) {
                ad.destroy();
                return;
            }
            Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeLoaded");
            fragment.nativeAd = ad;
            fragment.loadCachedWallpapers();

        } catch (Exception ignored) {

        }

    }
}
