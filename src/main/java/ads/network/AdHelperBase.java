/*
 * Keeps the listener and the loading flag that each network helper shares. It forwards ad events
 * to that listener, tagged with a suffix string naming the source. Each notify method checks for a
 * null callback and swallows exceptions thrown by the listener, so a failing listener cannot break
 * the SDK callback that called it. Only load failures are posted through the application's static
 * handler; the other events reach the listener on the calling thread.
 */
package ads.network;

import android.os.Handler;
import android.util.Log;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;

import ads.helper.AdCallback;

public
class AdHelperBase
{
	/**
	 * The load-failure handlers pass this code instead of the SDK's own error code, so the
	 * listener cannot tell one failure kind from another.
	 */
	public static final int ERROR_AD_NO_FILL = 3;
	public AdCallback callback;
	/**
	 * Cleared by the load and failure callbacks. AppLovinInterstitialHelper sets it before a
	 * request and skips new requests while it is true.
	 */
	public boolean loading = false;
	
	/**
	 * Replaces any earlier listener. Passing null silences every later event, since each notify
	 * method checks for null first.
	 */
	public
	boolean setCallback(
			AdCallback callback)
	{
		try
		{
			this.callback = callback;
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public
	void notifyClicked(String suffix)
	{
		try
		{
			if (callback != null)
				callback.onAdClick(suffix);
		} catch (Exception ignored)
		{
		}
	}
	
	public
	void notifyDismissed(String suffix)
	{
		try
		{
			if (callback != null)
				callback.onAdClosed(suffix);
		} catch (Exception ignored)
		{
		}
	}
	
	public
	void notifyLoadFailed(
			final String suffix,
			final int errorCode)
	{
		if (callback == null)
		{
			Log.i("onAdFail", "CustomAdsHelper  Call Back Null");
			return;
		}
		// When the application has no handler yet, the failure is dropped without reaching the
		// listener.
		Handler mainHandler = WellaFenApplication.mainHandler;
		if (mainHandler == null)
		{
			return;
		}
		try
		{
			// Delivered on the main thread.
			mainHandler.post(
					new Runnable()
					{
						
						public
						void run()
						{
							try
							{
								// callback is read again inside the runnable because it may have
								// been replaced or cleared between posting and running.
								if (callback != null)
									callback.onAdFailedToLoad(suffix, errorCode, "");
								else
									Log.i("onAdFail", "CustomAdsHelper  Call Back Null");
							} catch (Exception ignored)
							{
							}
						}
					});
		} catch (Exception ignored)
		{
		}
		
	}
	
	public
	void notifyLoaded(String suffix)
	{
		try
		{
			if (callback != null)
				callback.onAdLoaded(suffix);
		} catch (Exception ignored)
		{
		}
	}
	
	public
	void notifyShown(String suffix)
	{
		try
		{
			if (callback != null)
				callback.onAdOpenSuccess(suffix);
		} catch (Exception ignored)
		{
		}
		
	}
	
}
