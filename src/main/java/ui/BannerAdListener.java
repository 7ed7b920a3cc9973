package ui;

import android.util.Log;
import android.widget.FrameLayout;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallpaperSetSuccessfullyActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * The rectangle banner's fallback chain: a failed AdMob banner (step 0) hands over to the AdX
 * banner, a failed AdX banner (step 1) to the AppLovin one.
 */
public class BannerAdListener extends AdListener {
    public final WallpaperSetSuccessfullyActivity activity;
    public final FrameLayout container;
    public final int step;

    public BannerAdListener(WallpaperSetSuccessfullyActivity activity, FrameLayout container, int step) {
        this.activity = activity;
        this.container = container;
        this.step = step;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.i("RectBanner", "Rectangle banner failed: " + step);
        if (activity.isFinishing()) return;
        container.removeAllViews();
        activity.adView = null;
        if (step == 0) {
            activity.loadAdxBanner();
        } else {
            activity.loadAppLovinBanner();
        }
    }
}
