/*
 * Runs on the UI thread after an AdMob banner fails to load. Unless the activity is finishing, it
 * destroys and clears the shared adView2, empties the container, and asks the activity for the
 * AppLovin banner instead.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule;

public class ReloadAdRunnable implements Runnable {
    public final AdEventListener adListener;

    public ReloadAdRunnable(AdEventListener adListener) {
        this.adListener = adListener;
    }

    // Drops the failed AdMob banner and falls back to AppLovin.
    @Override
    public void run() {
        if (adListener.activity.isFinishing()) {
            return;
        }
        adListener.activity.adView2.destroy();
        // Nulled so the activity's lifecycle methods skip the destroyed view.
        adListener.activity.adView2 = null;
        adListener.layout.removeAllViews();
        adListener.activity.loadAppLovinBanner();
    }
}
