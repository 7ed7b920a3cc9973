/*
 * Handles the result of an ad-manager app-open load request for one helper. On success it stores
 * the ad, clears loading, attaches an AdManagerAppOpenFullScreenCallback that points back here,
 * and notifies the listener. On failure it clears the ad and loading and reports ERROR_AD_NO_FILL
 * through the helper's posted failure path.
 */
package ads.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import analytics.Analytics;

public
class AdManagerAppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback
{
	public final AdManagerAppOpenHelper helper;
	
	public
	AdManagerAppOpenLoadCallback(
			AdManagerAppOpenHelper adManagerAppOpenHelper)
	{
		this.helper = adManagerAppOpenHelper;
	}
	
	@Override
	public
	void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
	{
		helper.loading = false;
		helper.appOpenAd = null;
		try
		{
			
			// The error text goes only to the log and analytics. The listener gets
			// ERROR_AD_NO_FILL and an empty message.
			String errorstring = loadAdError.toString();
			Log.i(helper.getLogTag(),
					helper.getLogTag() + " ads: onAdFailedToLoad:" + errorstring);
			Analytics.logEvent("Advertise",
					"admanager_app_open",
					"AdFail : " + errorstring);
		} catch (Exception | Error ignored)
		{
		}
		helper.notifyLoadFailed(AdManagerAppOpenHelper.getSuffix(helper),
				AdHelperBase.ERROR_AD_NO_FILL);
		super.onAdFailedToLoad(loadAdError);
	}
	
	@Override
	public
	void onAdLoaded(
			@NonNull AppOpenAd appOpenAd)
	{
		Log.i("onAppOpenAdLoaded", "onAppOpenAdLoaded");
		Log.i("Application", helper.getLogTag() + " AppOpenAd loaded");
		helper.appOpenAd = appOpenAd;
		helper.loading = false;
		// The full-screen callback is attached before the listener hears of the load, so a
		// listener that shows the ad at once still gets its events relayed.
		appOpenAd.setFullScreenContentCallback(
                new AdManagerAppOpenFullScreenCallback(this)
		);
		Log.i(helper.getLogTag(), helper.getLogTag() +
				" ads: onAdLoad");
		Analytics.logEvent("Advertise",
				"admanager_app_open",
				helper.getLogTag() + " Ad Load");
		helper.notifyLoaded(AdManagerAppOpenHelper.getSuffix(helper));
		
		super.onAdLoaded(appOpenAd);
	}
}
