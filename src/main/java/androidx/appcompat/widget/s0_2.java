package androidx.appcompat.widget;

import android.content.SharedPreferences;

/**
 * Two small helpers the app's code calls under this outlined name.
 */
public class s0_2 {
    public static void q(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static float j(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
