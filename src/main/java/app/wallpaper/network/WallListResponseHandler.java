/*
 * Parses a wallpaper-list response and stores the raw string under wall_list_response when it has
 * items, but never reads that key back. The parsed value, or null, is posted directly.
 */
package app.wallpaper.network;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import model.WallpaperResponse;

import prefs.PrefsHelper;

public class WallListResponseHandler implements ApiRequestManager.ResponseListener {
    public final Context context;
    public final MutableLiveData liveData;

    public WallListResponseHandler(ApiRequestManager requestManager, Context context, MutableLiveData liveData) {
        this.context = context;
        this.liveData = liveData;
    }

    @Override
    public void onResponse(String responseStr) {
        WallpaperResponse wallpaperResponse = null;
        try {
            wallpaperResponse = new Gson().fromJson(responseStr, WallpaperResponse.class);
            // The cache is written only for non-empty lists, but an empty list is still posted.
            if (wallpaperResponse != null && wallpaperResponse.getItems() != null && wallpaperResponse.getItems().size() > 0) {
                PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
                prefsHelper.preferences.edit().putString("wall_list_response", responseStr).commit();//save latest response string to shared preferences
            }
        } catch (Exception | Error ignored) {
        }
        // A Gson failure leaves null, and null is what the observers receive.
        liveData.setValue(wallpaperResponse);
    }
}
