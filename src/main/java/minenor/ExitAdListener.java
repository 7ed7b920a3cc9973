/*
 * Reports the exit sheet's native ad events to analytics. Clicks, load failures and impressions
 * each log one event under the ExitNative category, after the base listener's own handling runs.
 */
package minenor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import analytics.Analytics;

// Ad Listener
public class ExitAdListener extends AdListener {
    public ExitAdListener(ExitDialogState holder) {
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        Analytics.logEvent("ExitNative", "ExitNative", "NativeOnClick");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Analytics.logEvent("ExitNative", "ExitNative", "NativeFail");
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        Analytics.logEvent("ExitNative", "ExitNative", "NativeOnImpression");
    }
}
