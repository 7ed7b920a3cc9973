package appopen;

import com.google.android.gms.ads.AdError;

/**
 * App-open ad events from the ads.appopen loaders and content callbacks. The argument is the ad
 * source ("AM", "ADM", "1ADM").
 */
public interface AppOpenCallback {
    void onAppOpenAdLoaded(String adType);

    void onAppOpenAdFailedToLoad(Object error, String adType);

    void onAppOpenAdShowed(String adType);

    void onAppOpenAdDismissed(String adType);

    void onAppOpenAdFailedToShow(AdError adError, String adType);
}
