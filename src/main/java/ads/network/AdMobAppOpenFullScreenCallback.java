/*
 * Relays full-screen events of an AdMob app-open ad to its helper's listener with the fixed tag
 * "OPENAM". Dismissal and show failure both clear helper.appOpenAd and are both passed on as a
 * dismissal. Only the analytics event under "admob_app_open" records that a show failed.
 */
package ads.network;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import analytics.Analytics;

public class AdMobAppOpenFullScreenCallback extends FullScreenContentCallback {

    public final AdMobAppOpenLoadCallback loadCallback;

    public AdMobAppOpenFullScreenCallback(AdMobAppOpenLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The tag here is a constant, whereas the ad-manager callbacks read theirs from the
        // helper.
        loadCallback.helper.notifyClicked("OPENAM");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Log.d("TAG", "The ad was dismissed.");
        // Cleared before the listener is notified, so the listener sees no stored ad when it
        // handles the close.
        loadCallback.helper.appOpenAd = null;
        Log.i("CustomAdsHelper AdMobAppOpen  onAdLoaded", "CustomAdsHelper AdMobAppOpen  onAdClosed");
        loadCallback.helper.notifyDismissed("OPENAM");
        super.onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // Called when fullscreen content failed to show.
        Log.d("TAG", "The ad failed to show.");
        loadCallback.helper.appOpenAd = null;
        try {

            // Logging and analytics are guarded so that an Error there still lets the dismissal
            // below go out.
            String errorstring = adError.toString();
            Log.i("CustomAdsHelper AdMobAppOpen ", "CustomAdsHelper AdMobAppOpen  ads: onAdFailedToLoad:" + errorstring);
            Analytics.logEvent("Advertise",
                    "admob_app_open",
                    "onAdFailedToShow : " + errorstring);
        } catch (Exception | Error ignored) {
        }
        // A failed show reaches the listener as a dismissal, not as a load failure.
        loadCallback.helper.notifyDismissed("OPENAM");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Analytics.logEvent("Advertise",
                "admob_app_open",
                "CustomAdsHelper AdMobAppOpen  Ad Open");
        loadCallback.helper.notifyShown("OPENAM");
        super.onAdShowedFullScreenContent();
    }
}
