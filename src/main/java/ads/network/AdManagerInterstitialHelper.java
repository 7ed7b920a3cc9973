/*
 * Holds the single ad-manager interstitial along with two strings: the suffix that tags listener
 * events and log tags, and the network tag used as the analytics category. The load and
 * full-screen callbacks write interstitialAd and read these strings through the static getters.
 */
package ads.network;

import android.text.TextUtils;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public
class AdManagerInterstitialHelper extends AdHelperBase
{
	public static AdManagerInterstitialHelper instance;
	
	public InterstitialAd interstitialAd;
	public String networkTag = "admanager";
	public String suffix = "ADM";
	
	public static
	String getSuffix(
			AdManagerInterstitialHelper helper)
	{
		// An empty or null suffix is reset to "ADM" and stored, so later reads also see "ADM".
		if (TextUtils.isEmpty(helper.suffix))
			helper.suffix = "ADM";
		
		return helper.suffix;
	}
	
	// Rebuilds the analytics tag from the current suffix.
	public static
	String getNetworkTag(
			AdManagerInterstitialHelper helper)
	{
		// With an empty suffix the tag is left as it was, keeping whatever an earlier call or the
		// "admanager" default gave.
		if (!TextUtils.isEmpty(helper.suffix))
			helper.networkTag = "admanager" + helper.suffix;
		return helper.networkTag;
	}
	
	public static
	AdManagerInterstitialHelper getInstance()
	{
		// Created on the first call; later calls return the same object.
		if (instance == null)
		{
			instance = new AdManagerInterstitialHelper();
		}
		return instance;
	}
	
	public final
	String getLogTag()
	{
		if (!TextUtils.isEmpty(suffix))
			return "CustomAdsHelper  " + suffix;
		return "CustomAdsHelper  ";
	}
}
