/*
 * Relays full-screen events of a loaded ad-manager app-open ad to its helper's listener, tagged
 * with the helper's current suffix. A load callback creates one of these and attaches it to the ad
 * it receives, so loadCallback.helper is the same helper that stored the ad. Dismissal and show
 * failure both clear helper.appOpenAd, and both reach the listener as a dismissal. Only analytics,
 * under "admanager_app_open", records a failed show.
 */
package ads.network;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import analytics.Analytics;

public class AdManagerAppOpenFullScreenCallback extends FullScreenContentCallback {

    /**
     * The helper itself is reached as loadCallback.helper.
     */
    public final AdManagerAppOpenLoadCallback loadCallback;

    public AdManagerAppOpenFullScreenCallback(AdManagerAppOpenLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        loadCallback.helper.notifyClicked(AdManagerAppOpenHelper.getSuffix(loadCallback.helper));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Log.d("TAG", "The ad was dismissed.");
        // Clearing the ad first means the listener, when told of the dismissal, already sees no
        // stored ad.
        loadCallback.helper.appOpenAd = null;
        Log.i(loadCallback.helper.getLogTag()+" onAdLoaded", loadCallback.helper.getLogTag()+" onAdClosed");
        loadCallback.helper.notifyDismissed(AdManagerAppOpenHelper.getSuffix(loadCallback.helper));
        super.onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // Called when fullscreen content failed to show.
        Log.d("TAG", "The ad failed to show.");
        loadCallback.helper.appOpenAd = null;
        try {

            // The error text and the logging sit in a try that catches Exception and Error, so a
            // failure there cannot stop the dismissal notice below.
            String errorstring = adError.toString();
            Log.i(loadCallback.helper.getLogTag(), loadCallback.helper.getLogTag()+" ads: onAdFailedToLoad:" + errorstring);
            Analytics.logEvent("Advertise",
                    "admanager_app_open",
                    "onAdFailedToShow : " + errorstring);
        } catch (Exception | Error ignored) {
        }
        // A failed show is reported as a dismissal rather than a load failure, so the listener
        // handles it like a closed ad.
        loadCallback.helper.notifyDismissed(AdManagerAppOpenHelper.getSuffix(loadCallback.helper));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Analytics.logEvent("Advertise",
                "admanager_app_open",
                loadCallback.helper.getLogTag()+" Ad Open");
        // notifyShown calls onAdOpenSuccess on the listener.
        loadCallback.helper.notifyShown(AdManagerAppOpenHelper.getSuffix(loadCallback.helper));
        super.onAdShowedFullScreenContent();
    }
}
