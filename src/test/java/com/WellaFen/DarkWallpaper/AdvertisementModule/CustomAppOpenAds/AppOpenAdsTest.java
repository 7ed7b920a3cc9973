/*
 * Tests the app-open ad manager, which the application holds in appOpenManager once HomeActivity
 * has started. Setup sets a fixed Android ID and the Play Store installer, and starts the process
 * lifecycle owner by hand. It also writes the preferences that turn app-open ads on for the home
 * screen, with a 5000 ms gap and two ad types. Each test sends the activity to the background and
 * back while moving the main looper clock by the time spent away. lastShownTime then tells whether
 * an ad was shown. The static AppOpenAd.testDelivers decides whether loads succeed.
 */
package com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.google.android.gms.ads.appopen.AppOpenAd;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ads.helper.AdsHelper;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdsTest {
    private final WellaFenApplication app = (WellaFenApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;
    /**
     * Set by home() and torn down in reset(), so every test must call home() before it ends.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void appOpenAdsOn() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c10");
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Host part: Robolectric starts no content provider, so the process lifecycle initializer that
        // androidx.startup runs when a device starts the app has not run here.
        ProcessLifecycleOwner.init$lifecycle_process_release(app);
        // The 5000 ms gap is what the absences below are measured against. 6000 ms away passes it,
        // while 1000 ms away falls inside it. Only screens listed between '#' marks may show the
        // ad.
        prefs.edit().putString("ad_disable", "0").putString("open_ads_active", "1")
                .putString("app_open_activity_names", "#homeactivity#").putString("ad_open_freq_time", "5000")
                .putString("appopen_new_ads_type", "AM_a#ADM_b").commit();
    }

    @After
    public void reset() {
        // The flag is static, so it is cleared here to keep a delivering loader from leaking into
        // the next test.
        AppOpenAd.testDelivers = false;
        home.pause().stop().destroy();
        // The one second covers the 700 ms delay ProcessLifecycleOwner waits before it dispatches
        // pause and stop for the process.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ActivityController<HomeActivity> home() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Idling runs the work posted during startup, including the first ad load.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private void backgroundAndReturn(ActivityController<HomeActivity> home, long awayMillis) {
        home.pause().stop();
        // Moving the clock by awayMillis also passes the 700 ms ProcessLifecycleOwner delay, so
        // the process counts as backgrounded. Every value used here is at least 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(awayMillis));
        home.restart().resume();
        // The final idle runs the foreground callback that may show the ad.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeCreatesTheManagerAndReturningToTheAppShowsTheLoadedAd() {
        AppOpenAd.testDelivers = true;
        ActivityController<HomeActivity> home = home();
        CustomAppOpenManager manager = app.appOpenManager;
        assertNotNull(manager);
        assertTrue(manager.isAdLoaded());
        // No ad is shown on the first start, only after a return from the background.
        assertEquals(0, manager.lastShownTime);

        backgroundAndReturn(home, 6000);

        long shown = manager.lastShownTime;
        assertNotEquals(0, shown);
        // With loads still delivering, the manager holds a loaded ad again after showing one.
        assertTrue(manager.isAdLoaded());

        // The previous show was about 1000 ms ago, under the 5000 ms gap, so lastShownTime must
        // not change.
        backgroundAndReturn(home, 1000);
        assertEquals(shown, manager.lastShownTime);
    }

    @Test
    public void noAdOverAnotherAdOrOnScreensNotListed() {
        AppOpenAd.testDelivers = true;
        ActivityController<HomeActivity> home = home();
        CustomAppOpenManager manager = app.appOpenManager;
        // Marks another ad as on screen, which must block the app-open ad even after a long
        // absence.
        AdsHelper.getInstance(home.get()).isAdShowing = true;
        backgroundAndReturn(home, 6000);
        assertEquals(0, manager.lastShownTime);

        AdsHelper.getInstance(home.get()).isAdShowing = false;
        // HomeActivity is no longer listed, so returning to it shows nothing.
        prefs.edit().putString("app_open_activity_names", "#splashactivity#").commit();
        backgroundAndReturn(home, 6000);
        assertEquals(0, manager.lastShownTime);
    }

    @Test
    public void aFailedTypeMovesOnToTheNextInTheList() {
        // testDelivers stays false here, so every load fails.
        home();
        CustomAppOpenManager manager = app.appOpenManager;
        // With every load failing, the manager ends with an empty currentType, a loader object and
        // no loaded ad.
        assertEquals("", manager.currentType);
        assertNotNull(manager.adLoader);
        assertEquals(false, manager.isAdLoaded());
    }
}
