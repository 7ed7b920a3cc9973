package base;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Logs a native ad request that failed; the ad slot then stays as it is.
 */
public class NativeAdLoadListener extends AdListener {
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.i("ShowNativeAds", "Show Native Ads Failed: " + error.getMessage());
    }
}
