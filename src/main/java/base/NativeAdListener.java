package base;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.ActivityVideoDetail;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Hands a loaded native ad to the live wallpaper screen.
 */
public class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final ActivityVideoDetail activity;

    public NativeAdListener(ActivityVideoDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        activity.showNativeAd(nativeAd);
    }
}
