/*
 * Every getInstance call builds a new wrapper, but each one opens the same private app_prefs file,
 * so values written through one are seen by all. The setters use commit, which blocks until the
 * value is on disk.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings file: server values, ad flags, wallpaper and auto-changer state.
 */
public class PrefsHelper {
    public final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    /**
     * Empty string when no referrer has been stored.
     */
    public String getReferrerId() {
        return preferences.getString("ReferrerId", "");
    }

    public void saveRemoteValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getVideoPath() {
        return preferences.getString("video_wallpaper", "");
    }

    public void setVideoPath(String path) {
        preferences.edit().putString("video_wallpaper", path).commit();
    }

    /**
     * 0, the first interval, until setDurationIndex stores one.
     */
    public int getIntervalIndex() {
        return preferences.getInt("time_duration_index", 0);
    }

    /**
     * Reads the separate _temp key, so it can differ from the saved index.
     */
    public int getPreviewIntervalIndex() {
        return preferences.getInt("time_duration_index_temp", 0);
    }

    public void setDurationIndex(int index) {
        preferences.edit().putInt("time_duration_index", index).commit();
    }

    /**
     * Both auto-change stamps are epoch milliseconds from the system clock, kept under separate
     * keys.
     */
    public void saveAutoChangeTime() {
        preferences.edit().putLong("Last_Auto_Change_Time", System.currentTimeMillis()).commit();
    }

    public void saveAutoChangeTimeTemp() {
        preferences.edit().putLong("Last_Auto_Change_Time_Temp", System.currentTimeMillis()).commit();
    }
}
