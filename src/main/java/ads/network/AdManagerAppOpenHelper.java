/*
 * Holds the single ad-manager app-open ad and its load callback in a lazily created static
 * instance. The load and full-screen callbacks write appOpenAd and read suffix for log tags and
 * listener events.
 */
package ads.network;

import android.text.TextUtils;

import com.google.android.gms.ads.appopen.AppOpenAd;

public
class AdManagerAppOpenHelper extends AdHelperBase
{
	public static AdManagerAppOpenHelper instance;
	
	public AppOpenAd.AppOpenAdLoadCallback loadCallback;
	public AppOpenAd appOpenAd = null;
	/**
	 * Defaults to "OPENADM", and getSuffix resets an empty value to "OPENADM" too.
	 */
	public String suffix = "OPENADM";
	
	/**
	 * Example: a suffix set to "" becomes "OPENADM" here, and the field keeps that value
	 * afterwards.
	 */
	public static
	String getSuffix(
			AdManagerAppOpenHelper helper)
	{
		if (TextUtils.isEmpty(helper.suffix))
			helper.suffix = "OPENADM";
		
		return helper.suffix;
	}
	
	public static
	AdManagerAppOpenHelper getInstance()
	{
		// Created on the first call; later calls return the same object.
		if (instance == null)
		{
			instance = new AdManagerAppOpenHelper();
		}
		return instance;
	}
	
	public final
	String getLogTag()
	{
		// With suffix "OPENADM" this gives "CustomAdsHelper  OPENADM"; with an empty or null
		// suffix only the prefix is returned.
		if (!TextUtils.isEmpty(suffix))
			return "CustomAdsHelper  " + suffix;
		return "CustomAdsHelper  ";
	}
	
}
