/*
 * Follows the same caching rule as the color-wall handler, keyed by live_wall_list_response. A
 * response with items is stored, anything else is replaced by the stored one, and the result is
 * posted.
 */
package app.wallpaper.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import model.WallpaperResponse;

import prefs.PrefsHelper;

public class LiveWallListResponseHandler implements ApiRequestManager.ResponseListener {
    public final Context context;
    public final MutableLiveData liveData;

    public LiveWallListResponseHandler(ApiRequestManager requestManager, Context context, MutableLiveData liveData) {
        this.context = context;
        this.liveData = liveData;
    }

    @Override
    public void onResponse(String responseStr) {
        PrefsHelper helper = PrefsHelper.getInstance(context);
        Gson gson = new Gson();
        WallpaperResponse wallpaperResponse = null;
        try {
            // Parse errors here are swallowed, leaving wallpaperResponse null.
            wallpaperResponse = gson.fromJson(responseStr, WallpaperResponse.class);
        } catch (Exception | Error ignored) {
        }
        // Null, missing items and an empty item list all count as no data.
        if (wallpaperResponse != null && wallpaperResponse.getItems() != null && wallpaperResponse.getItems().size() > 0) {
            helper.preferences.edit().putString("live_wall_list_response", responseStr).commit();//save latest response string to shared preferences
        } else {
            responseStr = helper.preferences.getString("live_wall_list_response", "");
            if (!TextUtils.isEmpty(responseStr)) {
                // With an empty cache, the null or item-less result is posted as is.
                wallpaperResponse = new Gson().fromJson(responseStr, WallpaperResponse.class);
            }
        }
        liveData.setValue(wallpaperResponse);
    }
}
