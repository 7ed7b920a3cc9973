package ads.network;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import analytics.Analytics;

/**
 * Relays Google full-screen events for the Ad Manager app-open ad to its helper, tagged with the
 * helper's suffix.
 */
public class AdManagerAppOpenFullScreenCallback extends FullScreenContentCallback {

    /**
     * This is the load callback; the helper itself is helper.helper.
     */
    public final AdManagerAppOpenLoadCallback helper;

    public AdManagerAppOpenFullScreenCallback(AdManagerAppOpenLoadCallback AdManagerAppOpenLoadCallback) {
        this.helper = AdManagerAppOpenLoadCallback;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        helper.helper.notifyClicked(AdManagerAppOpenHelper.getSuffix(helper.helper));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        Log.d("TAG", "The ad was dismissed.");
        // Clears the shown ad so the helper holds none until the next load.
        helper.helper.appOpenAd = null;
        Log.i(helper.helper.getLogTag()+" onAdLoaded", helper.helper.getLogTag()+" onAdClosed");
        helper.helper.notifyDismissed(AdManagerAppOpenHelper.getSuffix(helper.helper));
        super.onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // Called when fullscreen content failed to show.
        Log.d("TAG", "The ad failed to show.");
        // A failed show also clears the ad and reaches the callback as a dismissal.
        helper.helper.appOpenAd = null;
        try {

            String errorstring = adError.toString();
            Log.i(helper.helper.getLogTag(), helper.helper.getLogTag()+" ads: onAdFailedToLoad:" + errorstring);
            // Analytics uses the fixed tag "admanager_app_open", not a suffix-based tag as the
            // interstitial does.
            Analytics.logEvent("Advertise",
                    "admanager_app_open",
                    "onAdFailedToShow : " + errorstring);
        } catch (Exception | Error ignored) {
        }
        helper.helper.notifyDismissed(AdManagerAppOpenHelper.getSuffix(helper.helper));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Analytics.logEvent("Advertise",
                "admanager_app_open",
                helper.helper.getLogTag()+" Ad Open");
        helper.helper.notifyShown(AdManagerAppOpenHelper.getSuffix(helper.helper));
        super.onAdShowedFullScreenContent();
    }
}
