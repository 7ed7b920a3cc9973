/*
 * A Robolectric test that opens WallpaperSetSuccessfullyActivity from an intent carrying a default
 * WallpaperItem. It checks the state of its views after setup and that the cross button finishes
 * the screen.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.black.wallpaper.amold.dark.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.WallpaperItem;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSetSuccessfullyActivityTest {

    @Test
    public void opensFromAnIntentWithoutTheBannerBoxAndCloses() {
        // Gives the device a fixed ANDROID_ID before the activity is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperSetSuccessfullyActivity.class)
                .putExtra("pkg", new WallpaperItem());
        WallpaperSetSuccessfullyActivity screen = Robolectric.buildActivity(WallpaperSetSuccessfullyActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.rlRectangleMain).getVisibility());
        assertTrue(screen.findViewById(R.id.tvTry_Top_3).isSelected());
        // INVISIBLE rather than GONE, so the layout still takes up its space.
        assertEquals(View.INVISIBLE, screen.topThreeLayout.getVisibility());
        screen.findViewById(R.id.ivCross).performClick();
        // isFinishing turns true once finish() is called, before destroy runs.
        assertTrue(screen.isFinishing());
    }
}
