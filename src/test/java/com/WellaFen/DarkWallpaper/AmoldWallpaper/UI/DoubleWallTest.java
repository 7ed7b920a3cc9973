/*
 * Covers the double-wallpaper tab and its detail screen. From a full app start, the tab loads
 * three pairs and shows its swipe hint only the first time. Each page displays the current clock,
 * and tapping a page opens the detail for that pair. A reload after state restore returns to the
 * saved position. In the detail screen, confirming puts the first image on the lock screen and the
 * second on the home screen, records one history row and shows the interstitial once. Each test
 * owns a server started in the constructor and stopped in stop, which also clears static ad state.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ads.helper.AdsHelper;
import apistandin.ApiStandInServer;
import app.wallpaper.list.DoubleWallFragment;
import database.FavoriteDatabase;
import host.HostWallpaperManager;
import model.Wallpaper;
import prefs.PrefsHelper;

/**
 * Native graphics mode is needed so the bitmaps decoded and set as wallpapers have real pixels to
 * compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoubleWallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;
    private final ApiStandInServer server;

    /**
     * JUnit makes one instance per test, so each test gets its own server, stopped again in stop.
     */
    public DoubleWallTest() throws Exception {
        server = ApiStandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
        // These ad settings are static and would otherwise carry over into later tests in the same
        // run.
        InterstitialAd.testDelivers = false;
        AdsHelper.clearObjects();
    }

    @Test
    public void doubleTabFromTheStartShowsThePairsUnderTheClockHintsOnceAndOpensTheDetail() throws Exception {
        HomeActivity home = (HomeActivity) StartApp.run(server, new Intent(Intent.ACTION_MAIN));
        // Selecting the double tab is what makes its fragment load the pairs.
        home.viewPager.setCurrentItem(home.doubleTabIndex);
        DoubleWallFragment tab = home.doubleWallpaperFragment;
        LiveWallpaperTest.waitFor(() -> tab.wallpapers.size() == 3);
        View lottie = tab.getView().findViewById(R.id.lottieAnimationView);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        // The hint is shown on the first visit and marked in preferences at once, so showSwipeHint
        // called again below hides the animation instead of replaying it.
        assertTrue(prefs.getBoolean("double_hint_shown", false));
        tab.showSwipeHint();
        assertEquals(View.GONE, lottie.getVisibility());

        // The pager needs a measure and layout pass before it has page holders; 1080 × 2000 is
        // enough for position 0.
        tab.wallpaperPager.measure(1080, 2000);
        tab.wallpaperPager.layout(0, 0, 1080, 2000);
        View page = tab.wallpaperPager.findViewHolderForAdapterPosition(0).itemView;
        // The page's clock shows the current time as HH:mm in the default locale.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()),
                ((TextView) page.findViewById(R.id.txt_time)).getText().toString());
        page.findViewById(R.id.rl_photos).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DoubleWallDetail.class.getName(), next.getComponent().getClassName());
        // The detail receives the tapped pair under "pkg"; pair 301 is the first one the server
        // returns.
        assertEquals("301", ((Wallpaper) next.getSerializableExtra("pkg")).id);

        // A stored position of 2 with restoredFromState set should make the reload land on page 2
        // instead of page 0.
        prefs.edit().putInt("last_scroll_pos", 2).commit();
        tab.restoredFromState = true;
        tab.wallpapers.clear();
        tab.loadWallpapers();
        LiveWallpaperTest.waitFor(() -> tab.wallpapers.size() == 3);
        tab.wallpaperPager.measure(1080, 2000);
        tab.wallpaperPager.layout(0, 0, 1080, 2000);
        assertEquals(2, tab.wallpaperPager.getCurrentPosition());
    }

    @Test
    public void confirmSetsTheFirstImageOnTheLockScreenAndTheSecondOnTheHomeScreenThenTriesAnAd() throws Exception {
        Wallpaper pair = new Wallpaper();
        pair.id = "301";
        // Full and thumbnail URLs point at the same server image, so whichever one the detail
        // downloads, its pixels match the file read in colour.
        pair.firstImageUrl = pair.firstThumbUrl = server.baseUrl() + "/img/d1a.png";
        pair.secondImageUrl = pair.secondThumbUrl = server.baseUrl() + "/img/d1b.png";
        DoubleWallDetail detail = Robolectric.buildActivity(DoubleWallDetail.class,
                new Intent(app, DoubleWallDetail.class).putExtra("pkg", pair)).setup().get();
        // Enables ads for double wallpapers; the helper returns the AdsHelper whose showCount is
        // checked at the end.
        prefs.edit().putString("ads_enable_for_double", "1").commit();
        AdsHelper ads = LiveWallpaperTest.interstitialLoaded(detail);

        detail.confirmButton.performClick();
        // The wallpaper is set asynchronously, so the test waits for the toast before reading the
        // recorded images.
        LiveWallpaperTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // HostWallpaperManager keeps each set bitmap under its flag. Comparing centre pixels with
        // the source files shows that the first image went to FLAG_LOCK and the second to
        // FLAG_SYSTEM.
        assertEquals(colour("d1a.png"), centre(HostWallpaperManager.images.get(WallpaperManager.FLAG_LOCK)));
        assertEquals(colour("d1b.png"), centre(HostWallpaperManager.images.get(WallpaperManager.FLAG_SYSTEM)));
        // Setting a pair writes exactly one row to the history table.
        assertEquals(1, DatabaseUtils.queryNumEntries(new FavoriteDatabase(app).getReadableDatabase(), "tbl_history"));
        assertEquals(1, ads.showCount);
    }

    /**
     * Samples the middle pixel; for a 1080 × 1920 bitmap that is (540, 960).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int colour(String image) throws Exception {
        // Reads the same PNG the server serves, so its decoded centre pixel is the expected
        // colour.
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/img/" + image));
        return centre(BitmapFactory.decodeByteArray(png, 0, png.length));
    }
}
