/*
 * Maps each MAX listener event onto the shared manager: it updates the manager's loading flag and
 * appOpenAd, then calls the matching notify method.
 */
package ads.network;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Relays AppLovin MAX app-open events to the manager with suffix "OPENAPPLOVIN".
 */
public
class AppLovinAppOpenListener implements MaxAdListener
{
	public final AppLovinAppOpenManager manager;
	
	public AppLovinAppOpenListener(AppLovinAppOpenManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public
	void onAdLoaded(MaxAd ad)
	{
		manager.loading = false;
		manager.notifyLoaded("OPENAPPLOVIN");
	}
	
	@Override
	public
	void onAdLoadFailed(String adUnitId, MaxError error)
	{
		// Every load failure is reported as ERROR_AD_NO_FILL, whatever the MaxError says, and the
		// ad is dropped.
		manager.loading = false;
		manager.appOpenAd = null;
		manager.notifyLoadFailed("OPENAPPLOVIN", AdHelperBase.ERROR_AD_NO_FILL);
	}
	
	@Override
	public
	void onAdDisplayed(MaxAd ad)
	{
		manager.notifyShown("OPENAPPLOVIN");
	}
	
	@Override
	public
	void onAdHidden(MaxAd ad)
	{
		manager.notifyDismissed("OPENAPPLOVIN");
	}
	
	@Override
	public
	void onAdClicked(MaxAd ad)
	{
		manager.notifyClicked("OPENAPPLOVIN");
	}
	
	@Override
	public
	void onAdDisplayFailed(MaxAd ad, MaxError error)
	{
		// A failed display drops the ad and is reported as a dismissal, so listeners see the same
		// end as after a close.
		manager.appOpenAd = null;
		manager.notifyDismissed("OPENAPPLOVIN");
	}
}
