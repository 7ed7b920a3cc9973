/*
 * Relays full-screen events of an ad-manager interstitial to its helper's listener. It uses the
 * helper's suffix as the tag and getNetworkTag for the analytics category. Dismissal and show
 * failure both clear helper.interstitialAd and are both reported as a dismissal, so the listener
 * cannot tell them apart. Only the analytics events and the log show which one happened.
 */
package ads.network;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import analytics.Analytics;

public class AdManagerFullScreenCallback extends FullScreenContentCallback {

    /**
     * Its helper field is the interstitial helper that holds the ad this callback is attached to.
     */
    public final AdManagerLoadCallback loadCallback;

    public AdManagerFullScreenCallback(AdManagerLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        loadCallback.helper.notifyClicked(AdManagerInterstitialHelper.getSuffix(loadCallback.helper));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Log.d("getLOG_TAG()", "The ad was dismissed.");
        // The ad is cleared before the listener is told, so a listener that reloads on dismissal
        // finds the field empty.
        loadCallback.helper.interstitialAd = null;
        Log.i(loadCallback.helper.getLogTag()+" onAdLoaded", loadCallback.helper.getLogTag()+" onAdClosed");
        loadCallback.helper.notifyDismissed(AdManagerInterstitialHelper.getSuffix(loadCallback.helper));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        Log.d("getLOG_TAG()", "The ad failed to show.");
        loadCallback.helper.interstitialAd = null;
        try {

            String errorstring = adError.toString();
            Log.i(loadCallback.helper.getLogTag(), loadCallback.helper.getLogTag()+" ads: onAdFailedToLoad:" + errorstring);
            // getNetworkTag rewrites helper.networkTag from the suffix on each call; for example,
            // suffix "ADM" gives "admanagerADM".
            Analytics.logEvent("Advertise",
                    AdManagerInterstitialHelper.getNetworkTag(loadCallback.helper),
                    "onAdFailedToShow : " + errorstring);
        } catch (Exception | Error ignored) {
        }
        // A failed show reaches the listener as a dismissal rather than a failure.
        loadCallback.helper.notifyDismissed(AdManagerInterstitialHelper.getSuffix(loadCallback.helper));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Analytics.logEvent("Advertise",
                AdManagerInterstitialHelper.getNetworkTag(loadCallback.helper),
                loadCallback.helper.getLogTag()+" Ad Open");
        loadCallback.helper.notifyShown(AdManagerInterstitialHelper.getSuffix(loadCallback.helper));
        super.onAdShowedFullScreenContent();
    }
}
