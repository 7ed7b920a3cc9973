/*
 * Handles the result of an AdMob app-open load for one helper, using the fixed tag "OPENAM". On
 * success it stores the ad, clears loading, attaches an AdMobAppOpenFullScreenCallback pointing
 * back here, and tells the listener. On failure it clears the ad and loading and reports
 * ERROR_AD_NO_FILL through the helper's posted failure path.
 */
package ads.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import analytics.Analytics;

public
class AdMobAppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback
{
	public final AdMobAppOpenHelper helper;
	
	public
	AdMobAppOpenLoadCallback(
			AdMobAppOpenHelper adMobAppOpenHelper)
	{
		this.helper = adMobAppOpenHelper;
	}
	
	@Override
	public
	void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
	{
		helper.loading = false;
		helper.appOpenAd = null;
		try
		{
			
			// The SDK error text is kept for the log and analytics only. The listener receives
			// ERROR_AD_NO_FILL and an empty message.
			String errorstring = loadAdError.toString();
			Log.i("CustomAdsHelper AdMobAppOpen ", "CustomAdsHelper AdMobAppOpen  ads: onAdFailedToLoad:" + errorstring);
			Analytics.logEvent("Advertise",
					"admob_app_open",
					"AdFail : " + errorstring);
		} catch (Exception | Error ignored)
		{
		}
		helper.notifyLoadFailed("OPENAM",
				AdHelperBase.ERROR_AD_NO_FILL);
		super.onAdFailedToLoad(loadAdError);
	}
	
	@Override
	public
	void onAdLoaded(
			@NonNull AppOpenAd appOpenAd)
	{
		Log.i("onAppOpenAdLoaded", "onAppOpenAdLoaded");
		Log.i("Application", "CustomAdsHelper AdMobAppOpen  AppOpenAd loaded");
		helper.appOpenAd = appOpenAd;
		helper.loading = false;
		// Attached before notifyLoaded so that events of an ad shown from inside the listener are
		// relayed.
		appOpenAd.setFullScreenContentCallback(
                new AdMobAppOpenFullScreenCallback(this));
		Log.i("CustomAdsHelper AdMobAppOpen ", "CustomAdsHelper AdMobAppOpen  ads: onAdLoad");
		Analytics.logEvent("Advertise",
				"admob_app_open",
				"CustomAdsHelper AdMobAppOpen  Ad Load");
		helper.notifyLoaded("OPENAM");
		
		super.onAdLoaded(appOpenAd);
	}
}
