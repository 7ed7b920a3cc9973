/*
 * Parses a wallpaper-list response with Gson and caches the raw string under
 * color_wall_list_response when it has items, otherwise falling back to the cached string. The
 * parsed result, which may be null, is posted to the LiveData on every call.
 */
package app.wallpaper.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import model.WallpaperResponse;

import prefs.PrefsHelper;

public class ColorWallListResponseHandler implements ApiRequestManager.ResponseListener {
    public final Context context;
    public final MutableLiveData liveData;

    public ColorWallListResponseHandler(ApiRequestManager requestManager, Context context, MutableLiveData liveData) {
        this.context = context;
        this.liveData = liveData;
    }

    @Override
    public void onResponse(String responseStr) {
        WallpaperResponse wallpaperResponse = null;
        try {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(context);

            try {
                // Any parse failure is swallowed, leaving wallpaperResponse null so the cache
                // branch runs.
                wallpaperResponse = new Gson().fromJson(responseStr, WallpaperResponse.class);
            } catch (Exception | Error ignored) {
            }
            // Only a response with at least one item overwrites the cache. Otherwise, unparsable
            // ones included, the previously stored response is parsed and posted in its place.
            if (wallpaperResponse != null && wallpaperResponse.getItems() != null && wallpaperResponse.getItems().size() > 0) {
                prefsHelper.preferences.edit().putString("color_wall_list_response", responseStr).commit();//save latest response string to shared preferences
            } else {
                responseStr = prefsHelper.preferences.getString("color_wall_list_response", "");
                if (!TextUtils.isEmpty(responseStr)) {
                    // With no cached string, the null or item-less parse result stays and is
                    // posted as is.
                    wallpaperResponse = new Gson().fromJson(responseStr, WallpaperResponse.class);
                }
            }
        } catch (Exception | Error ignored) {
        }

        // Reached even after the outer catch. setValue must run on the main thread.
        liveData.setValue(wallpaperResponse);
    }
}
