package ads.network;

import com.applovin.mediation.ads.MaxAppOpenAd;

/**
 * Shared state for the AppLovin MAX app-open ad. appOpenAd is null until a load starts and after
 * a load or display failure.
 */
public
class AppLovinAppOpenManager extends AdHelperBase
{
	public static AppLovinAppOpenManager instance;
	
	public MaxAppOpenAd appOpenAd = null;
	
	public static
	AppLovinAppOpenManager getInstance()
	{
		if (instance == null)
		{
			instance = new AppLovinAppOpenManager();
		}
		return instance;
	}
}
