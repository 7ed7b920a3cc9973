/*
 * Turns ironSource interstitial events into the helper's listener notifications with the tag "IS",
 * and logs analytics under "adIS". Ready and load failure clear the helper's loading flag. A load
 * failure, a close and a show failure each remove the interstitial listener from the SDK, so this
 * listener receives no further events after them. A show failure is reported as a dismissal.
 * onInterstitialAdShowSucceeded does nothing, while onInterstitialAdOpened is the method that
 * reports the show.
 */
package ads.network;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import analytics.Analytics;

public
class IronSourceListener implements InterstitialListener
{
	public final IronSourceInterstitialHelper helper;
    
    public
    IronSourceListener(
            IronSourceInterstitialHelper ironSourceInterstitialHelper)
    {
        this.helper = ironSourceInterstitialHelper;
    }
    
    @Override
    public
    void onInterstitialAdReady()
    {
        // No ad object is stored here; readiness is known to the listener only through
        // notifyLoaded.
        helper.loading = false;
        Analytics.logEvent("Advertise",
                "adIS",
                "SDKx-AdLoaded");
        helper.notifyLoaded("IS");
        Log.i("CustomAdsHelper AdsIS ", "CustomAdsHelper AdsIS  InterstitialLoaded");
    }
    
    @Override
    public
    void onInterstitialAdLoadFailed(IronSourceError ironSourceError)
    {
        helper.loading = false;
        try
        {
            String errorstring = ironSourceError.toString();
            Log.i("CustomAdsHelper AdsIS ", "CustomAdsHelper AdsIS  InterstitialFailed::" +
                    errorstring);
            Analytics.logEvent("Advertise",
                    "adIS",
                    "SDKx-AdFail " + errorstring);
        } catch (Exception | Error ignored)
        {
        }
        // The listener gets ERROR_AD_NO_FILL; the ironSource error text is only logged.
        helper.notifyLoadFailed("IS",
                AdHelperBase.ERROR_AD_NO_FILL);
        // The catch covers Exception and Error, so a failure to remove the listener does not
        // escape the SDK callback.
        try
        {
            IronSource.removeInterstitialListener();
        } catch (Exception | Error ignored)
        {
        }
        
    }
    
    @Override
    public
    void onInterstitialAdOpened()
    {
        Log.i("CustomAdsHelper AdsIS ", "CustomAdsHelper AdsIS  InterstitialShown");
        Analytics.logEvent("Advertise",
                "adIS",
                "SDKx-AdOpen");
        helper.notifyShown("IS");
    }
    
    @Override
    public
    void onInterstitialAdClosed()
    {
        try
        {
            // Removed before the listener is notified, so any listener set during notifyDismissed
            // stays in place.
            IronSource.removeInterstitialListener();
        } catch (Exception | Error ignored)
        {
        }
        Log.i("CustomAdsHelper AdsIS  onAdLoaded", "CustomAdsHelper AdsIS  onAdClosed");
        Log.d("TAG", "The ad was dismissed.");
        helper.notifyDismissed("IS");
    }
    
    @Override
    public
    void onInterstitialAdShowSucceeded()
    {
    }
    
    @Override
    public
    void onInterstitialAdShowFailed(IronSourceError ironSourceError)
    {
        try
        {
            // Removed before notifying, as in onInterstitialAdClosed.
            IronSource.removeInterstitialListener();
        } catch (Exception | Error ignored)
        {
        }
        Log.i("CustomAdsHelper AdsIS  onAdLoaded", "CustomAdsHelper AdsIS  onAdClosed");
        Log.d("TAG", "The ad failed to show.");
        // A failed show is reported as a dismissal, not as a load failure.
        helper.notifyDismissed("IS");
    }
    
    @Override
    public
    void onInterstitialAdClicked()
    {
        // Clicks do not remove the listener, so the close that follows is still delivered here.
        helper.notifyClicked("IS");
    }
}
