/*
 * Provides the single helper instance through which IronSourceListener reports ironSource
 * interstitial events. It adds no state beyond the shared callback and loading flag.
 */
package ads.network;

import android.util.Log;

public
class IronSourceInterstitialHelper extends AdHelperBase
{
	public static IronSourceInterstitialHelper instance;
	
	public static
	IronSourceInterstitialHelper getInstance()
	{
		if (instance == null)
		{
			instance = new IronSourceInterstitialHelper();
			Log.i("CustomAdsHelper AdsIS ", "CustomAdsHelper AdsIS  ads: 1");
		}
		return instance;
	}
	
}
