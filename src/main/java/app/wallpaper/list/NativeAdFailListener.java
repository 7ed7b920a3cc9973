/*
 * Handles a failed load of TrendingFragment's high-tier native ad by logging the failure and
 * falling through to the medium-tier request.
 */
package app.wallpaper.list;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import analytics.Analytics;

public class NativeAdFailListener extends AdListener {

    public final TrendingFragment fragment;

    public NativeAdFailListener(TrendingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeFailed");
        if (fragment.isActivityGone()) {
            return;
        }
        // The next request is posted to the UI thread, and the activity is checked again there
        // because it can finish between posting and running.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment.isActivityGone()) {
                    return;
                }
                fragment.loadMediumNativeAd();
            }
        });

    }
}
