/*
 * Handles the result of an AdMob interstitial load for one helper, tagging listener events "AM".
 * Success stores the ad, clears loading, attaches an AdMobFullScreenCallback built from this
 * object and notifies the listener. Failure clears the ad and loading, logs the SDK error and
 * reports ERROR_AD_NO_FILL.
 */
package ads.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import analytics.Analytics;

public
class AdMobLoadCallback extends InterstitialAdLoadCallback
{
	public final AdMobInterstitialHelper helper;
	
	public
	AdMobLoadCallback(
			AdMobInterstitialHelper adMobInterstitialHelper)
	{
		this.helper = adMobInterstitialHelper;
	}
	
	@Override
	public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
	{
		super.onAdFailedToLoad(loadAdError);
		helper.loading = false;
		// Any ad the helper held before is dropped as well, not only the failed request.
		helper.interstitialAd = null;
		try
		{
			String errorstring = loadAdError.toString();
			Log.i("CustomAdsHelper Admob ", "CustomAdsHelper Admob  ads: onAdFailedToLoad:"
					+ errorstring);
			Analytics.logEvent("Advertise",
					"admob",
					"AdFail : " + errorstring);
		} catch (Exception | Error ignored)
		{
		}
		helper.notifyLoadFailed("AM",
				AdHelperBase.ERROR_AD_NO_FILL);
	}
	
	@Override
	public void onAdLoaded(
			@NonNull InterstitialAd interstitialAd)
	{
		helper.interstitialAd = interstitialAd;
		helper.loading = false;
		// Attached before notifyLoaded so an ad shown from inside the listener still has its
		// events relayed.
		interstitialAd.setFullScreenContentCallback(
                new AdMobFullScreenCallback(this)
		);
		Log.i("CustomAdsHelper Admob ", "CustomAdsHelper Admob  ads: onAdLoad");
		Analytics.logEvent("Advertise",
				"admob",
				"CustomAdsHelper Admob  Ad Load");
		helper.notifyLoaded("AM");
		
		super.onAdLoaded(interstitialAd);
	}
}
