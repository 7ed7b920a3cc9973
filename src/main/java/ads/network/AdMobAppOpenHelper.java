/*
 * Holds the single AdMob app-open ad and its load callback in a lazily created static instance;
 * AdMobAppOpenLoadCallback and AdMobAppOpenFullScreenCallback fill and clear it.
 */
package ads.network;

import android.util.Log;

import com.google.android.gms.ads.appopen.AppOpenAd;

public
class AdMobAppOpenHelper extends AdHelperBase
{
	public static AdMobAppOpenHelper instance;
	
	public AppOpenAd.AppOpenAdLoadCallback loadCallback;
	public AppOpenAd appOpenAd = null;
	
	public static
	AdMobAppOpenHelper getInstance()
	{
		// Created only on the first call; the log line marks that creation.
		if (instance == null)
		{
			instance = new AdMobAppOpenHelper();
			Log.i("CustomAdsHelper AdMobAppOpen ", "CustomAdsHelper AdMobAppOpen  ads: 1");
		}
		return instance;
	}
	

}
