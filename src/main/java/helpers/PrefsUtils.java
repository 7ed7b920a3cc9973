/*
 * Stores one int; apply updates the in-memory values at once and writes to disk in the background.
 */
package helpers;

import android.content.SharedPreferences;

public class PrefsUtils {
    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
