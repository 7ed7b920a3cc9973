/*
 * Base activity for the app's screens. On create it keeps a weak reference to itself and the
 * shared PrefsHelper for subclasses and helper runnables to read, and it clears that reference on
 * destroy. A static helper appends chosen category names to a preference string.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.ui.ads.BannerAdsActivity;
import prefs.PrefsHelper;
import text.StringUtils;

import java.lang.ref.WeakReference;

public class BaseActivity extends BannerAdsActivity
{
	/**
	 * One-method callback. PermissionGrantListener hands its stored payload to it once the
	 * permissions are granted.
	 */
	public interface BaseCallback
	{
		void onResult(Object obj);
	}

    public WeakReference<Activity> activityRef;
	public PrefsHelper prefs;

	// stores the category as a quoted, comma separated entry
	public static void saveSelectedCategory(Context context, String category)
	{
		PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
		// A missing key reads as "", which takes the first branch and starts the list.
		String selectedCatNames = prefsHelper.preferences.getString("selected_cat_names", "");
		if(TextUtils.isEmpty(selectedCatNames))
        {
            selectedCatNames = StringUtils.concat("'", category, "'");
            prefsHelper.preferences.edit().putString("selected_cat_names", selectedCatNames).commit();
        }
		else if (!selectedCatNames.contains("'" + category + "'"))
		{
			selectedCatNames = StringUtils.concat(selectedCatNames, ",'", category, "'");
			prefsHelper.preferences.edit().putString("selected_cat_names", selectedCatNames).commit();
		}
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // onDestroy sets this to null, so holders must check it for null before calling get().
        activityRef = new WeakReference<>(this);
		prefs = PrefsHelper.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        activityRef = null;
    }

	}
