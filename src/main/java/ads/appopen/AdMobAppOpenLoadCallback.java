/*
 * Receives the result of an AdMob app-open load for one AdMobAppOpenState. A loaded ad is stored
 * on that shared state. Both outcomes are logged and forwarded to the listener with the source tag
 * AM.
 */
package ads.appopen;

import android.util.Log;

import appopen.AppOpenCallback;

import com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds.CustomAppOpenManager;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AdMobAppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AdMobAppOpenState state;
    public final AppOpenCallback listener;

    public AdMobAppOpenLoadCallback(AdMobAppOpenState state, AppOpenCallback listener) {
        this.state = state;
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i("onAppOpenAdLoaded", "onAppOpenAdFailed");
        Log.i("Application", "AdMobAppOpen_" + " Error : " + loadAdError.toString());
        if (listener != null) {
            ((CustomAppOpenManager) listener).onAppOpenAdFailedToLoad(loadAdError, "AM");
        }
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded(
            AppOpenAd ad) {
        Log.i("onAppOpenAdLoaded", "onAppOpenAdLoaded");
        Log.i("Application", "AdMobAppOpen_" + " AppOpenAd loaded");
        // Storing the ad here is what makes state.isAdLoaded() return true, and it happens before
        // the listener is told, so the listener already sees the ad as held.
        this.state.appOpenAd = ad;
        if (listener != null) {
            ((CustomAppOpenManager) listener).onAppOpenAdLoaded("AM");
        }
        super.onAdLoaded(ad);
    }
}
