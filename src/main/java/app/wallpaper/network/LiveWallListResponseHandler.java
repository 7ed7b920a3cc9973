package app.wallpaper.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.o_2;

import com.google.gson.Gson;

import models.WallpaperResponse;

import prefs.PrefsHelper;

public class LiveWallListResponseHandler implements ApiRequestManager.ResponseListener {
    public final Context context;
    public final o_2 liveData;

    public LiveWallListResponseHandler(ApiRequestManager requestManager, Context context, o_2 liveData) {
        this.context = context;
        this.liveData = liveData;
    }

    @Override
    public void onResponse(String responseStr) {
        PrefsHelper helper = PrefsHelper.getInstance(context);
        Gson gson = new Gson();
        WallpaperResponse wallpaperResponse = null;
        wallpaperResponse = gson.fromJson(responseStr, WallpaperResponse.class);
        // A non-empty item list replaces the stored copy. Otherwise the last stored response under
        // the same key is parsed and posted instead.
        if (wallpaperResponse != null && wallpaperResponse.getItems() != null && wallpaperResponse.getItems().size() > 0) {
            helper.preferences.edit().putString("live_wall_list_response", responseStr).commit();//save latest response string to shared preferences
        } else {
            responseStr = helper.preferences.getString("live_wall_list_response", "");
            // The empty default means nothing was stored yet, so the null or empty fresh result is
            // posted.
            if (!TextUtils.isEmpty(responseStr)) {
                wallpaperResponse = new Gson().fromJson(responseStr, WallpaperResponse.class);
            }
        }
        liveData.j(wallpaperResponse);
    }
}
