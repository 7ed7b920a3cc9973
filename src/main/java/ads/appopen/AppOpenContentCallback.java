/*
 * Handles full-screen events of an app-open ad loaded by an AppOpenAdLoader, reading the listener
 * and source tag from that loader and writing back to it. Dismissal and a failed show set
 * loader.appOpenAd to null, which is what lets loadAd start a new request, since loadAd refuses
 * while an ad is held.
 */
package ads.appopen;

import android.util.Log;

import com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds.CustomAppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenContentCallback extends FullScreenContentCallback {
    public final AppOpenAdLoader loader;

    public AppOpenContentCallback(AppOpenAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        // Called when a click is recorded for an ad.
        if (loader.listener != null) {
            // Called for its side effect: an empty loader.adSource is reset to ADM here, while the
            // click tracker always gets the label appopen.
            AppOpenAdLoader.getAdSource(loader);
            CustomAppOpenManager.trackOnAdClicked("appopen");
        }
        super.onAdClicked();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        loader.appOpenAd = null;
        if (loader.listener != null) {
            String adSource = AppOpenAdLoader.getAdSource(loader);
            ((CustomAppOpenManager) loader.listener).onAppOpenAdDismissed(adSource);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        loader.appOpenAd = null;
        // The log tag comes from the loader's source; for example, adSource ADM gives
        // ADM_AppOpen_.
        Log.i(loader.getLogTag(), "onAdFailedToShowFullScreenContent :" + adError.getMessage());
        if (loader.listener != null) {
            String adSource = AppOpenAdLoader.getAdSource(loader);
            ((CustomAppOpenManager) loader.listener).onAppOpenAdFailedToShow(adError, adSource);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        if (loader.listener != null) {
            String adSource = AppOpenAdLoader.getAdSource(loader);
            ((CustomAppOpenManager) loader.listener).onAppOpenAdShowed(adSource);
        }
    }
}
