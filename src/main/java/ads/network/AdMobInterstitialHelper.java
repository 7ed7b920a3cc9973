/*
 * Holds the single AdMob interstitial in a lazily created static instance. AdMobLoadCallback
 * stores the ad, and AdMobFullScreenCallback clears it after a close or a failed show.
 */
package ads.network;

import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public
class AdMobInterstitialHelper extends AdHelperBase
{
	public static AdMobInterstitialHelper instance;
	
	public InterstitialAd interstitialAd;
	
	public static
	AdMobInterstitialHelper getInstance()
	{
		if (instance == null)
		{
			instance = new AdMobInterstitialHelper();
			Log.i("CustomAdsHelper Admob ", "CustomAdsHelper Admob  ads: 1");
		}
		return instance;
	}

	
}
