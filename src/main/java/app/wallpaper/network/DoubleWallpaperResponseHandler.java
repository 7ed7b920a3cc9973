package app.wallpaper.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.o_2;

import java.util.ArrayList;

import prefs.PrefsHelper;

import models.Wallpaper;

public class DoubleWallpaperResponseHandler implements ApiRequestManager.ResponseListener {
    public final Context context;
    public final o_2 liveData;

    public DoubleWallpaperResponseHandler(ApiRequestManager requestManager, Context context, o_2 liveData) {
        this.context = context;
        this.liveData = liveData;
    }

    @Override
    public void onResponse(String responseStr) {
        // Starts as an empty list, so a failure before parsing still posts an empty list.
        ArrayList<Wallpaper> wallpaperList = new ArrayList<>();
        try {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
            wallpaperList = Wallpaper.parseList(responseStr);
            // Only a non-empty list is cached. An empty result falls back to the list parsed from
            // the last stored response.
            if (wallpaperList.size() > 0) {
                //save latest response string to shared preferences.
                prefsHelper.preferences.edit().putString("dbl_wallpaper_response", responseStr).commit();
            } else {
                responseStr = prefsHelper.preferences.getString("dbl_wallpaper_response", "");
                if (!TextUtils.isEmpty(responseStr)) {
                    wallpaperList = Wallpaper.parseList(responseStr);
                }
            }
        } catch (Exception | Error ignored) {
        }

        liveData.j(wallpaperList);
    }
}
