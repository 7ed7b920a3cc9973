/*
 * Listens to RectAdDialog's first banner, the AdMob one. Loads, opens and clicks are logged. A
 * failed load clears the container, destroys the dialog's banner and hands over to the AdX step.
 * That hand-over is posted to the activity's UI thread and runs only if the dialog is still
 * showing and its activity is not finishing.
 */
package minenor;

import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import analytics.Analytics;

public class RectBannerAdListener extends AdListener {
    public final RectAdDialog dialog;
    public final FrameLayout container;

    public RectBannerAdListener(RectAdDialog rectAdDialog, FrameLayout adContainer) {
        this.dialog = rectAdDialog;
        this.container = adContainer;
    }

    @Override
    public void onAdLoaded() {
        Log.i("BaseAdsActivity", "loadRectangleBannerAds:: High Ad Loaded");
        Analytics.logEvent("Advertise", "main_banner", "AdmobLoaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.i("BaseAdsActivity", "loadRectangleBannerAds:: High Ad FailToLoad");
        // Dismissal is checked here, again before posting, and once more inside the posted task,
        // because the dialog may close while the callback or task waits.
        if (RectAdDialog.isDismissed(this.dialog)) {
            return;
        }
        try {
            Analytics.logEvent("Advertise", "main_banner", "AdmobFailed");
            if (this.container != null) {
                this.container.removeAllViews();
            }
            this.dialog.admobBanner.destroy();
            // Nulling the field means loadAdxBanner installs a fresh view with the dead one no
            // longer referenced.
            this.dialog.admobBanner = null;
            if (RectAdDialog.isDismissed(this.dialog)) {
                return;
            }
            // Fall back to the AdX banner
            this.dialog.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (RectAdDialog.isDismissed(RectBannerAdListener.this.dialog)) {
                        return;
                    }
                    // This runs on the UI thread, because loadAdxBanner creates and attaches
                    // views.
                    RectBannerAdListener.this.dialog.loadAdxBanner();
                }
            });
        } catch (Exception unused) {

        }
    }

    @Override
    public void onAdOpened() {
        Analytics.logEvent("Advertise", "main_banner", "AdmobOpen");
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdClicked() {
        Analytics.logEvent("Advertise", "main_banner", "AdmobClick");
    }
}
