/*
 * Runnable that handles the startup API response for SplashActivity. An empty response is replaced
 * by the last cached one. The JSON's "u_id" and every "extra" entry are written as strings into
 * preferences, and the raw text is cached for later fallbacks. It then reshuffles the stored
 * interstitial id list, logs whether live or cached data was used, starts the ad and startup work,
 * and either loads the splash ad or moves on. A missing response or any parse failure shows an
 * error toast and finishes the splash screen.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import ads.NativeAdManager;
import app.util2.AppUtils;
import analytics.Analytics;
import startup.StartupTask;

public class ResponseParser implements Runnable
{
    public final SplashActivity owner;
	public final String response;

    public ResponseParser(SplashActivity owner, String response)
    {
        this.owner = owner;
		this.response = response;
	}

    @Override
    public void run()
    {
        SplashActivity activity = owner;

		String res = response;


        // fall back to the last saved response
        if(TextUtils.isEmpty(res))
        {
            // Reached only when the live response is empty. The cache is the "response" key, which
            // is written below only after "u_id" and "extra" have been read.
            String cacheResponse = activity.prefs.preferences.getString("response", "");
            if(!TextUtils.isEmpty(cacheResponse))
            {
                res = cacheResponse;
            }
        }

        // If both the live and the cached text are empty, the else branch shows a toast, finishes
        // the screen and logs a "Fail" event.
        if(!TextUtils.isEmpty(res))
        {
            Log.i("response", "response ::: " + res);
            try
            {

                JSONObject jObject = new JSONObject(res);

                // getString throws when "u_id" is missing, which sends the whole response to the
                // catch block.
                String uId = jObject.getString("u_id");
                {
                    SharedPreferences.Editor editor = activity.prefs.preferences.edit();
                    editor.putString("u_id", uId);
                    editor.commit();

                    // Every key of "extra" is saved as a string under its own name in one commit.
                    // Keys read later from the same preferences, such as "ad_splash" and
                    // "admob_interstitial_id_multiple", can get their values here.
                    JSONObject jExtra = jObject.getJSONObject("extra");
                    Iterator<String> appInfoKeys = jExtra.keys();
                    editor = activity.prefs.preferences.edit();
                    while (appInfoKeys.hasNext())
                    {
                        final String key = appInfoKeys.next();
                        final String val = jExtra.getString(key);

                        Log.i("response", "key ::: " + key + " :: " + val);

                        editor.putString(key, val);
                    }
                    editor.commit();

                    editor = activity.prefs.preferences.edit();
                    editor.putString("response", res);
                    editor.commit();


                    // shuffle the "=" separated interstitial ad ids
                    String adsInterstitial = activity.prefs.preferences.getString("admob_interstitial_id_multiple","");
                    String newString = "";
                    try
                    {
                        if(!TextUtils.isEmpty(adsInterstitial) && adsInterstitial.contains("="))
                        {
                            // Example: "a=b=c" splits into [a, b, c], is shuffled in place and is
                            // rejoined as, say, "c=a=b". Arrays.asList is backed by the array, so
                            // shuffling works even though the list has a fixed size. A value
                            // without "=" is left as it is.
                            List<String> listCommaSeparated = Arrays.asList(adsInterstitial.split("="));
                            Collections.shuffle(listCommaSeparated);
                            for(int index = 0; index < listCommaSeparated.size(); index++)
                            {
                                if(TextUtils.isEmpty(newString))
                                {
                                    newString = listCommaSeparated.get(index);
                                }
                                else
                                {
                                    newString = newString + "=" + listCommaSeparated.get(index);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    if(!TextUtils.isEmpty(newString))
                    {
                        activity.prefs.preferences.edit().putString("admob_interstitial_id_multiple", newString).commit();
                    }
                }

                // This tests the original field rather than res, so a run that fell back to the
                // cached text logs "FromSaveResponse".
                if(!TextUtils.isEmpty(response)) {
                    Analytics.logEvent("Splash_Page", "APICall", "Success");
                }
                else {
                    Analytics.logEvent("Splash_Page", "APICall", "FromSaveResponse");
                }

                NativeAdManager.initialize();

                String ads = activity.prefs.preferences.getString("ad_splash", "");
                // StartupTask runs on its own thread, in parallel with the splash ad or the
                // navigation below.
                Thread thread = new Thread(new StartupTask());
                thread.start();

                // Only the exact string "1" loads the splash ad. A missing key gives "" and goes
                // straight to the next screen.
                if(ads.equals("1"))
                {
                    activity.loadSplashAd();
                }
                else
                {
                    activity.goToNextScreen();
                }
            }
            catch (Exception e)
            {
                AppUtils.showToastDuration(activity, "Error in server. Please try again later.", false);
                activity.finish();

                Analytics.logEvent("Splash_Page", "APICall", "Exception");

                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
        }
        else
        {
            AppUtils.showToastDuration(activity, "Error in server. Please try again later.", false);
            activity.finish();

            Analytics.logEvent("Splash_Page", "APICall", "Fail");
        }
    }
}
