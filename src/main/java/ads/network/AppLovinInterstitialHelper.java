/*
 * Loads AppLovin MAX interstitials and forwards their events to the shared listener with the tag
 * "APPLOVIN". loadAd starts a request only when none is loading and no ready ad is held; if a
 * ready ad is held, it is reported as loaded again at once. The anonymous MaxAdListener created
 * per request updates loading and interstitialAd. It turns load, display, hide, click and failure
 * events into the base class notifications. loadAd needs the application's static instance;
 * without it nothing happens.
 */
package ads.network;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import analytics.Analytics;
import prefs.PrefsHelper;

public
class AppLovinInterstitialHelper extends AdHelperBase
{
	
	public static AppLovinInterstitialHelper instance;
	/**
	 * Null until the first request, and again after a load or display failure. Replaced on each
	 * new request.
	 */
	public MaxInterstitialAd interstitialAd;
	
	public static
	AppLovinInterstitialHelper getInstance()
	{
		if (instance == null)
		{
			instance = new AppLovinInterstitialHelper();
			Log.i("CustomAdsHelper AppLovin ", "CustomAdsHelper AppLovin  ads: 1");
		}
		return instance;
	}
	
	public
	boolean isReady()
	{
		// Checks for null first, so it returns false before the first request.
		return interstitialAd != null && interstitialAd.isReady();
	}
	
	public
	void loadAd(
			Activity activity, String adUnitId)
	{
		Application application = WellaFenApplication.instance;
		// Returns without loading or notifying when the application instance is not set.
		if (application == null)
		{
			return;
		}
		Context context = application.getApplicationContext();
		
		Log.i("CustomAdsHelper AppLovin ", "CustomAdsHelper AppLovin  ads: 4");
		// Fetched even when no request is made; it is read only for the fallback id.
		PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
		// There are three cases. Idle with no ready ad starts a request. A ready ad is reported as
		// loaded at once. A request in flight with no ready ad does nothing here, and its listener
		// will report the result.
		if (!loading && !isReady())
		{
			// Falls back to the stored id when none is given or it contains '='.
			String appAdsId = "";
			// If no id is stored either, the empty string default is what MaxInterstitialAd
			// receives.
			if (TextUtils.isEmpty(adUnitId) || adUnitId.contains("="))
				appAdsId = prefsHelper.preferences.getString("applovin_interstitial_id", "");
			else
				appAdsId = adUnitId;
			// A new MaxInterstitialAd is created for each load and replaces any earlier one that
			// is not ready, which is destroyed first.
			if (interstitialAd != null)
				interstitialAd.destroy();
			interstitialAd = new MaxInterstitialAd(appAdsId,
					activity);
			// Set before setListener and loadAd, so a second loadAd call during the request falls
			// into the do-nothing case.
			loading = true;
			interstitialAd.setListener(new MaxAdListener()
			{
				@Override
				public
				void onAdLoaded(MaxAd ad)
				{
					// Clearing loading lets the next loadAd reach the isReady branch.
					loading = false;
					Log.i(
							"CustomAdsHelper AppLovin ",
							"CustomAdsHelper AppLovin  ads: onAdLoad");
					Analytics.logEvent("Advertise",
							"applovin",
							"CustomAdsHelper AppLovin  Ad Load");
					notifyLoaded("APPLOVIN");
				}
				
				@Override
				public
				void onAdDisplayed(MaxAd ad)
				{
					Analytics.logEvent("Advertise",
							"applovin",
							"CustomAdsHelper AppLovin  Ad Open");
					
					notifyShown("APPLOVIN");
				}
				
				@Override
				public
				void onAdHidden(MaxAd ad)
				{
					// Called when fullscreen content is dismissed.
					Log.d("TAG", "The ad was dismissed.");
					Log.i("CustomAdsHelper AppLovin  onAdLoaded", "CustomAdsHelper AppLovin  onAdClosed");
					// Unlike a display failure, hiding keeps interstitialAd. The next loadAd
					// destroys it before creating a replacement when it is not ready.
					notifyDismissed("APPLOVIN");
				}
				
				@Override
				public
				void onAdClicked(MaxAd ad)
				{
					notifyClicked("APPLOVIN");
				}
				
				@Override
				public
				void onAdLoadFailed(String adUnitId, MaxError error)
				{
					// The failed ad object is destroyed and dropped, so the next loadAd creates a
					// fresh one without another destroy call.
					loading = false;
					interstitialAd.destroy();
					interstitialAd = null;
					try
					{
						
						String errorstring = error.toString();
						Log.i("CustomAdsHelper AppLovin ",
								"CustomAdsHelper AppLovin  ads: onAdFailedToLoad:"
										+ errorstring);
						Analytics.logEvent("Advertise",
								"applovin",
								"AdFail : " + errorstring);
					} catch (Exception | Error ignored)
					{
					}
					// The MaxError is only logged; the listener gets ERROR_AD_NO_FILL.
					notifyLoadFailed("APPLOVIN",
							ERROR_AD_NO_FILL);
				}
				
				@Override
				public
				void onAdDisplayFailed(MaxAd ad, MaxError error)
				{
					// Called when fullscreen content failed to show.
					Log.d("TAG", "The ad failed to show.");
					// A display failure destroys and clears the ad but leaves loading unchanged,
					// and the callback sees a dismissal.
					interstitialAd.destroy();
					interstitialAd = null;
					try
					{
						
						String errorstring = error.toString();
						Log.i("CustomAdsHelper AppLovin ",
								"CustomAdsHelper AppLovin  ads: onAdFailedToLoad:"
										+ errorstring);
						Analytics.logEvent("Advertise",
								"applovin",
								"onAdFailedToShow : " + errorstring);
					} catch (Exception | Error ignored)
					{
					}
					// A display failure reaches the listener as a dismissal.
					notifyDismissed("APPLOVIN");
				}
			});
			
			Log.i("CustomAdsHelper AppLovin ", "CustomAdsHelper AppLovin  ads: 5");
			// Results arrive through the listener set above.
			interstitialAd.loadAd();
		}
		else if (isReady())
		{
			// A ready ad counts as loaded even if loading was still true, so the flag is cleared
			// here.
			loading = false;
			Log.i("CustomAdsHelper AppLovin ", "CustomAdsHelper AppLovin  ads: onAdLoad");
			
			// The listener may be told again about an ad it has already heard of.
			notifyLoaded("APPLOVIN");
		}
		
	}
}
