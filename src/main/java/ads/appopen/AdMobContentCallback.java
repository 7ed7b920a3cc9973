/*
 * Reacts to full-screen events of an AdMob app-open ad and reports them through the listener on a
 * shared AdMobAppOpenState, tagging each report except clicks with the source AM. Dismissal and a
 * failed show both clear the stored ad, so state.isAdLoaded() turns false.
 */
package ads.appopen;

import android.util.Log;

import com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds.CustomAppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdMobContentCallback extends FullScreenContentCallback {
    public final AdMobAppOpenState state;

    public AdMobContentCallback(AdMobAppOpenState state) {
        this.state = state;
    }

    @Override
    public void onAdClicked() {
        // Called when a click is recorded for an ad.
        if (state.listener != null) {
            // A click is counted only while a listener is set, though the listener itself is not
            // called; the tracker gets the fixed label appopen.
            CustomAppOpenManager.trackOnAdClicked("appopen");
        }
        super.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        state.appOpenAd = null;
        // The ad was cleared before this point, so the listener already observes isAdLoaded() as
        // false.
        if (state.listener != null) {
            String adSource = "AM";
            ((CustomAppOpenManager) state.listener).onAppOpenAdDismissed(adSource);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        state.appOpenAd = null;
        Log.i("AdMobAppOpen_", "onAdFailedToShowFullScreenContent :" + adError.getMessage());
        if (state.listener != null) {
            String adSource = "AM";
            ((CustomAppOpenManager) state.listener).onAppOpenAdFailedToShow(adError, adSource);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        if (state.listener != null) {
            String adSource = "AM";
            ((CustomAppOpenManager) state.listener).onAppOpenAdShowed(adSource);
        }
    }
}
