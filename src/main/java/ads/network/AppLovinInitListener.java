/*
 * Waits for AppLovin SDK initialization and then starts the first interstitial load for the given
 * activity and ad unit id.
 */
package ads.network;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public
class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener
{
	public final Activity activity;
	public final String adUnitId;
	public final AppLovinInterstitialHelper helper;
	
	public
	AppLovinInitListener(AppLovinInterstitialHelper helper, Activity activity, String adUnitId)
	{
		this.helper = helper;
		this.activity = activity;
		this.adUnitId = adUnitId;
	}
	
	@Override
	public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
	{
		Log.i("AppLovinSdk", "AppLovinSdk ::::::: AppLovinSdk ::: Initialized");
		// loading is cleared first because loadAd skips the request while loading is true.
		helper.loading = false;
		helper.loadAd(activity,adUnitId);
	}
}
