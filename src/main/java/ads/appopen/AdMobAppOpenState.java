/*
 * Holds the mutable state shared by one AdMob app-open flow: the application, the current ad, its
 * listener and load callback; an ad counts as loaded while appOpenAd is non-null.
 */
package ads.appopen;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.google.android.gms.ads.appopen.AppOpenAd;

import appopen.AppOpenCallback;

public class AdMobAppOpenState {

    public final WellaFenApplication application;

    public AppOpenAd appOpenAd = null;

    public AppOpenCallback listener;

    public AdMobAppOpenState(WellaFenApplication application) {
        this.application = application;
    }

    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public boolean isAdLoaded() {
        return appOpenAd != null;
    }
}
