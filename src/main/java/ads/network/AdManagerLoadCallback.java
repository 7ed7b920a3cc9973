/*
 * Handles the result of an ad-manager interstitial load for one helper. Success stores the ad,
 * clears loading, and attaches an AdManagerFullScreenCallback built from this object. It then logs
 * under getNetworkTag and notifies the listener. Failure clears the ad and loading, logs the SDK
 * error and reports ERROR_AD_NO_FILL, which notifyLoadFailed posts to the application's handler.
 */
package ads.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import analytics.Analytics;

public
class AdManagerLoadCallback extends InterstitialAdLoadCallback
{
	public final AdManagerInterstitialHelper helper;
	
	public
	AdManagerLoadCallback(
			AdManagerInterstitialHelper adManagerInterstitialHelper)
	{
		this.helper = adManagerInterstitialHelper;
	}
	
	@Override
	public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
	{
		super.onAdFailedToLoad(loadAdError);
		helper.loading = false;
		// This drops any ad the helper held before, not only the request that failed.
		helper.interstitialAd = null;
		try
		{
			String errorstring = loadAdError.toString();
			Log.i(helper.getLogTag(), helper.getLogTag() +
					" ads: onAdFailedToLoad:"
					+ errorstring);
			Analytics.logEvent("Advertise",
					AdManagerInterstitialHelper.getNetworkTag(this.helper),
					"AdFail : " + errorstring);
		} catch (Exception | Error ignored)
		{
		}
		helper.notifyLoadFailed(AdManagerInterstitialHelper.getSuffix(this.helper),
				AdHelperBase.ERROR_AD_NO_FILL);
	}
	
	@Override
	public void onAdLoaded(
			@NonNull InterstitialAd interstitialAd)
	{
		helper.interstitialAd = interstitialAd;
		helper.loading = false;
		// Attached before notifyLoaded so a listener that shows the ad straight away still has its
		// events relayed.
		interstitialAd.setFullScreenContentCallback(
                new AdManagerFullScreenCallback(this)
		);
		Log.i(helper.getLogTag(), helper.getLogTag() +
				" ads: onAdLoad");
		// As a side effect, getNetworkTag also refreshes helper.networkTag from the suffix.
		Analytics.logEvent("Advertise",
				AdManagerInterstitialHelper.getNetworkTag(this.helper),
				helper.getLogTag() + " Ad Load");
		helper.notifyLoaded(AdManagerInterstitialHelper.getSuffix(this.helper));
		
		super.onAdLoaded(interstitialAd);
	}
}
