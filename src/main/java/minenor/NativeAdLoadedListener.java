/*
 * Attaches a freshly loaded native ad to the exit sheet's template view, but only while the host
 * activity is alive. In that case it hides the placeholder, shows the template and logs a load
 * event. If the activity is gone or finishing, it logs a different event and destroys the ad
 * instead.
 */
package minenor;

import android.app.Activity;
import android.view.View;

import com.WellaFen.DarkWallpaper.AdvertisementModule.NativeAds.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import analytics.Analytics;

// Ad Loaded Listener
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final TemplateView templateView;
    public final ExitDialogState holder;
    public final View placeholderView;

    public NativeAdLoadedListener(ExitDialogState holder, TemplateView templateView, View placeholderView) {
        this.holder = holder;
        this.templateView = templateView;
        this.placeholderView = placeholderView;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            Activity activity = holder.activity;
            // A null activity is treated the same as a finishing one, so the ad is destroyed
            // rather than shown.
            if (activity != null && !activity.isFinishing()) {
                Analytics.logEvent("ExitNative", "ExitNative", "NativeLoaded");
                templateView.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.GONE);
                templateView.setNativeAd(nativeAd);
            } else {
                // The ad came too late to be attached, so it is released here.
                Analytics.logEvent("ExitNative", "ExitNative", "NativeLoadedButFinish");
                nativeAd.destroy();
            }
        } catch (Exception ignored) {
        }
    }
}
