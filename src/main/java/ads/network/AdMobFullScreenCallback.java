/*
 * Relays full-screen events of an AdMob interstitial to its helper's listener with the fixed tag
 * "AM", and logs analytics under "admob". Dismissal and show failure both clear
 * helper.interstitialAd, and both reach the listener as a dismissal.
 */
package ads.network;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import analytics.Analytics;

public class AdMobFullScreenCallback extends FullScreenContentCallback {

    /**
     * The helper is reached as loadCallback.helper.
     */
    public final AdMobLoadCallback loadCallback;

    public AdMobFullScreenCallback(AdMobLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        loadCallback.helper.notifyClicked("AM");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Log.d("TAG", "The ad was dismissed.");
        // Cleared before notifying, so a listener that loads a new ad on close finds the field
        // empty.
        loadCallback.helper.interstitialAd = null;
        Log.i("CustomAdsHelper Admob  onAdLoaded", "CustomAdsHelper Admob  onAdClosed");
        loadCallback.helper.notifyDismissed("AM");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        Log.d("TAG", "The ad failed to show.");
        loadCallback.helper.interstitialAd = null;
        try {

            // Guarded so that an Error from logging or analytics does not skip the dismissal
            // notice.
            String errorstring = adError.toString();
            Log.i("CustomAdsHelper Admob ", "CustomAdsHelper Admob  ads: onAdFailedToLoad:" + errorstring);
            Analytics.logEvent("Advertise",
                    "admob",
                    "onAdFailedToShow : " + errorstring);
        } catch (Exception | Error ignored) {
        }
        // A failed show is passed on as a dismissal.
        loadCallback.helper.notifyDismissed("AM");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Analytics.logEvent("Advertise",
                "admob",
                "CustomAdsHelper Admob  Ad Open");
        // Reaches the listener as onAdOpenSuccess.
        loadCallback.helper.notifyShown("AM");
        super.onAdShowedFullScreenContent();
    }
}
