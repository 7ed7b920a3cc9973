/*
 * Handles a failed consent-info update on the splash screen by logging whether an error object
 * came back and the consent manager's current flags, then continuing startup anyway. Unless the
 * activity is finishing, it records form availability and ad-request permission as analytics
 * events and posts ConsentProceedTask to the UI thread, so a failed update does not stall the
 * splash.
 */
package app.ui.ads;

import android.util.Log;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.util.Objects;

/**
 * The splash screen's consent callback; target is the SplashActivity.
 */
public final class MultiCallbackAdapter implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final Object target;

    public MultiCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        // The target is held as Object and cast here, so a target other than a SplashActivity
        // fails with ClassCastException only when the callback fires. A null target passes the
        // cast and then fails at requireNonNull.
        final SplashActivity splashActivity = (SplashActivity) this.target;
        Objects.requireNonNull(splashActivity);
        if (formError != null) {
            Log.i("ConsentMsg", "ConsentMsg::::: Error != null");
        } else {
            Log.i("ConsentMsg", "ConsentMsg::::: Error == null");
        }
        Log.i("ConsentMsg", "ConsentMsg::::: CanRequestAds1 : " + splashActivity.consentManager.canRequestAds());
        Log.i("ConsentMsg", "ConsentMsg::::: Form Available : " + splashActivity.consentManager.consentInformation.isConsentFormAvailable());
        Log.i("ConsentMsg", "ConsentMsg::::: PrivacyOptionsRequired : " + (splashActivity.consentManager.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED));
        // Only the analytics and the move to the next step depend on the activity being alive; the
        // log lines above always run.
        if (!splashActivity.isFinishing()) {
            analytics.Analytics.logEvent("ConsentManager", "Action", "ConsentFormAvailable_" + splashActivity.consentManager.consentInformation.isConsentFormAvailable());
            analytics.Analytics.logEvent("ConsentManager", "Action", "RequestAdsInCallBack_" + splashActivity.consentManager.canRequestAds());
            splashActivity.runOnUiThread(new ConsentProceedTask(splashActivity));
        }
    }
}
