/*
 * Turns a response into a Wallpaper list via Wallpaper.parseList. It caches the raw string under
 * dbl_wallpaper_response when the list is non-empty and reads the cached string back otherwise.
 * setValue is reached on every call.
 */
package app.wallpaper.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import prefs.PrefsHelper;

import model.Wallpaper;

public class DoubleWallpaperResponseHandler implements ApiRequestManager.ResponseListener {
    public final Context context;
    public final MutableLiveData liveData;

    public DoubleWallpaperResponseHandler(ApiRequestManager requestManager, Context context, MutableLiveData liveData) {
        this.context = context;
        this.liveData = liveData;
    }

    @Override
    public void onResponse(String responseStr) {
        // Starts as an empty list, so if parsing throws and no cached list is read, an empty list
        // rather than null is posted.
        ArrayList<Wallpaper> wallpaperList = new ArrayList<>();
        try {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
            try {
                wallpaperList = Wallpaper.parseList(responseStr);
            } catch (Exception | Error ignored) {
            }
            // Only a non-empty list is cached. An empty or unparsable result falls back to the
            // list parsed from the last stored response.
            if (wallpaperList.size() > 0) {
                //save latest response string to shared preferences.
                prefsHelper.preferences.edit().putString("dbl_wallpaper_response", responseStr).commit();
            } else {
                // Replacing responseStr here only feeds the fallback parse, and the stored cache
                // is left unchanged.
                responseStr = prefsHelper.preferences.getString("dbl_wallpaper_response", "");
                if (!TextUtils.isEmpty(responseStr)) {
                    wallpaperList = Wallpaper.parseList(responseStr);
                }
            }
        } catch (Exception | Error ignored) {
        }

        liveData.setValue(wallpaperList);
    }
}
