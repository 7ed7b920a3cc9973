package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.black.wallpaper.amold.dark.wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import ads.helper.AdsHelper;
import ads.network.AdMobInterstitialHelper;
import apistandin.ApiStandInServer;
import app.ui.ads.ReferrerCallback;
import app.util2.AppUtils;
import model.WallpaperItem;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's own preferences; the chain writes the server's settings here and tests read them
     * back.
     */
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;
    private ApiStandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps counters such as checkUserCalls and flags such as
        // checkUserWithoutData at zero.
        server = ApiStandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartRunsTheChainOnceAndListsTheServersWallpapersOnHome() throws Exception {
        // A file in the old BlackWallpapers folder exists at start, and the last assertion expects
        // a file of the same name in the current pictures folder.
        File old = new File(Environment.getExternalStorageDirectory(), "BlackWallpapers/saved.png");
        assertTrue(old.getParentFile().mkdirs() && old.createNewFile());

        // StartApp.run goes from the launch intent all the way to HomeActivity.
        HomeActivity home = (HomeActivity) StartApp.run(server, new Intent(Intent.ACTION_MAIN));

        assertEquals(9, home.tabLayout.getTabCount());
        assertEquals("4K Wallpapers", home.tabLayout.getTabAt(1).getText().toString());
        assertEquals(server.baseUrl() + "/img/w1.png", home.homeFragment.adapter.fourKWallpapers.get(0).url);
        // check_user is called exactly once for the whole chain.
        assertEquals(1, server.checkUserCalls.get());
        assertEquals("1", prefs.getString("u_id", ""));
        assertEquals(server.baseUrl() + "/APIs/v1/get_live_wallpapers.php", prefs.getString("get_live_wallpapers", ""));
        // The interstitial ids are stored joined by "=", so they are compared as sets and their
        // order does not matter.
        assertEquals(Set.of("standin-interstitial-1", "standin-interstitial-2"),
                Set.of(prefs.getString("admob_interstitial_id_multiple", "").split("=")));
        assertTrue(prefs.contains("HAS_NAVIGATION_BAR"));
        assertEquals(50, prefs.getInt("bordersize_temp", 0));
        assertEquals(35, prefs.getInt("bordersize_temp_intro", 0));
        assertTrue(new File(AppUtils.getPicturesFolderPath(), "saved.png").exists());
    }

    @Test
    public void aServerAnswerWithoutDataToastsAndClosesTheSplash() throws Exception {
        // The server answers check_user without its data part.
        server.checkUserWithoutData = true;
        // The splash itself toasts and finishes instead of moving on.
        Activity splash = StartApp.follow(atCheckUser(new Intent(Intent.ACTION_MAIN)));
        assertTrue(splash instanceof SplashActivity && splash.isFinishing());
        assertEquals("Error in server. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkRetryStartsTheSplashAgainWithTheSameExtras() {
        // No network, and a "from" extra that a retry has to carry along.
        SplashActivity splash = offlineSplash(new Intent(Intent.ACTION_MAIN).putExtra("from", "widget"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Internet error", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The chain stops at the internet dialog before firebaseStarted is set.
        assertFalse(splash.firebaseStarted);

        // Retry starts a new SplashActivity with the same extras and finishes this one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("widget", again.getStringExtra("from"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anImagePushOpensThatWallpaperThroughThe4KTab() throws Exception {
        // The message names w3.png as an image, so home opens WallDetailActivity for it.
        Intent detail = nextScreen(home(message("w3.png", "")));
        assertEquals(WallDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w3.png", ((WallpaperItem) detail.getSerializableExtra("pkg")).id);
        // pos 2 is the index the detail screen receives for w3.png.
        assertEquals(2, detail.getIntExtra("pos", -1));
    }

    @Test
    public void aVideoPushOpensTheVideoScreenAndADoublePushTheDoubleTab() throws Exception {
        // A message with a video name opens VideoActivity with the server's video URL built from
        // video_path and video_name.
        Intent video = nextScreen(home(message("l1.png", "l1.mp4")));
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/video/l1.mp4", ((WallpaperItem) video.getSerializableExtra("pkg")).videoUrl);

        HomeActivity home = home(message("dblwall_7.png", ""));
        // The switch to the double tab is not immediate, so a second of looper time is run before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(home.doubleTabIndex, home.viewPager.getCurrentItem());
    }

    @Test
    public void getExtrasTurnsEachKindOfMessageIntoWhatHomeReads() {
        String base = server.baseUrl();
        // extrasOf never creates the activity; it reads what getExtras builds from the launch
        // intent alone.
        WallpaperItem image = (WallpaperItem) extrasOf(message("w3.png", "")).getSerializable("post");
        assertEquals("w3.png", image.id);
        assertEquals(base + "/img/w3.png", image.link);
        assertEquals(base + "/img/w3.png", image.url);
        assertEquals("", image.videoUrl);
        WallpaperItem video = (WallpaperItem) extrasOf(message("l1.png", "l1.mp4")).getSerializable("post");
        assertEquals(base + "/video/l1.mp4", video.videoUrl);
        assertEquals(base + "/img/l1.png", video.url);
        // A double wallpaper name yields a bundle with only double = "1", both in this mixed case
        // and in the lowercase form used above.
        Bundle dbl = extrasOf(message("DblWall_7.png", ""));
        assertEquals(1, dbl.size());
        assertEquals("1", dbl.getString("double"));
        // A message with empty names still yields an img_name entry, holding "".
        assertEquals("", extrasOf(message("", "")).getString("img_name"));
        assertEquals("widget", extrasOf(new Intent().putExtra("from", "widget")).getString("from"));
        // A plain intent with no extras yields an empty bundle.
        assertTrue(extrasOf(new Intent()).isEmpty());
    }

    @Test
    public void theSplashOpensOneNextScreenAndThePickerOnlyOnce() {
        SplashActivity splash = offlineSplash(new Intent(Intent.ACTION_MAIN));
        // The category picker is wanted but already marked as called, so home is the next screen.
        prefs.edit().putString("need_to_show_cat_pref", "1").putInt("category_preference_called", 1).commit();
        // goToNextScreen, the ad timeout task and goToHome each try to move on, yet only one
        // HomeActivity starts.
        splash.goToNextScreen();
        splash.adsTimeoutTask.run();
        splash.goToHome();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSplashAdStillLoadingIsAwaitedFiveSecondsWhenTheSkipTimeIsNoNumber() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // "soon" cannot be read as a skip time, so the wait falls back to a fixed length.
        prefs.edit().putString("ad_disable", "0").putString("start_ads_skip_time", "soon").commit();
        SplashActivity splash = offlineSplash(new Intent(Intent.ACTION_MAIN));
        AdsHelper.getInstance(splash).loadingAdType = "AM_unit";
        // The singleton's loading flag makes the splash wait for an ad that is still loading.
        AdMobInterstitialHelper.getInstance().loading = true;
        try {
            splash.loadSplashAd();
            // Nothing starts at 4999 ms and home starts one millisecond later, so the fallback
            // wait is 5000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The helper is a shared singleton, so the flag is reset even if an assertion fails.
            AdMobInterstitialHelper.getInstance().loading = false;
        }
    }

    @Test
    public void anEmptyReferrerStillFetchesTheListAndSourcesAreNamed() throws Exception {
        SplashActivity splash = offlineSplash(new Intent(Intent.ACTION_MAIN));
        // A client that is always ready and returns details built from an empty bundle, so the
        // referrer string is empty.
        splash.referrerClient = new InstallReferrerClient() {
            public boolean isReady() { return true; }
            public void startConnection(InstallReferrerStateListener listener) { }
            public void endConnection() { }
            public ReferrerDetails getInstallReferrer() { return new ReferrerDetails(new Bundle()); }
        };
        new ReferrerCallback(splash).onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK);
        // Polls up to 100 times at 50 ms, about 5 s of real time, for the background check_user
        // call.
        for (int i = 0; i < 100 && server.checkUserCalls.get() == 0; i++) Thread.sleep(50);
        assertEquals(1, server.checkUserCalls.get());

        // Each known referrer form maps to a source name.
        assertEquals("Organic", ReferrerCallback.sourceName("utm_source=google-play&utm_medium=organic&gclid=x"));
        assertEquals("Not Set", ReferrerCallback.sourceName("utm_source=(not set)"));
        assertEquals("Ads playload", ReferrerCallback.sourceName("adsplayload=1"));
        assertEquals("Paid", ReferrerCallback.sourceName("gclid=Cj0KCQ"));
        // This long utm_source comes back as its first 21 characters, while the shorter
        // "utm_source=mail" maps to "Other".
        assertEquals("utm_source=campaign_s", ReferrerCallback.sourceName("utm_source=campaign_spring_sale"));
        assertEquals("Other", ReferrerCallback.sourceName("utm_source=mail"));
    }

    @Test
    public void edgeLightDefaultsComeBeforeTheirBackupAndOnlyOnAFreshInstall() {
        // Called as the splash calls them: defaults first, then the backup into the *_temp keys.
        SplashActivity.defaultValues(app);
        SplashActivity.backupSettings(app);
        assertEquals(10, prefs.getInt("cyclespeed_temp", 0));
        assertEquals(50, prefs.getInt("imagedesaturationunlocked_temp", 0));
        // A bordersize the user already set is not overwritten by a second defaults call, so the
        // backup copies 70.
        prefs.edit().putInt("bordersize", 70).commit();
        SplashActivity.defaultValues(app);
        SplashActivity.backupSettings(app);
        assertEquals(70, prefs.getInt("bordersize_temp", 0));
    }

    /**
     * Seeds the server settings, then removes the active network so the splash stops at the
     * internet dialog.
     */
    private SplashActivity offlineSplash(Intent launch) {
        StartApp.seed(server);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /**
     * Builds a launch intent shaped like a push notification: a google.message_id plus image and
     * video names with the server paths they are joined to.
     */
    private Intent message(String image, String video) {
        String base = server.baseUrl();
        return new Intent(Intent.ACTION_MAIN).putExtra("google.message_id", "0:1").putExtra("img_name", image)
                .putExtra("full_img_path", base + "/img/").putExtra("thumb_img_path", base + "/img/")
                .putExtra("video_name", video).putExtra("video_path", base + "/video/").putExtra("video_thumb_path", base + "/img/");
    }

    private Bundle extrasOf(Intent launch) {
        return Robolectric.buildActivity(SplashActivity.class, launch).get().getExtras();
    }

    /** The splash from its check_user call on; the chain before it is the first-start test's. */
    private SplashActivity atCheckUser(Intent launch) {
        SplashActivity splash = offlineSplash(launch);
        // Calls check_user directly, skipping the network check this splash failed.
        splash.fetchWallpaperList();
        return splash;
    }

    private HomeActivity home(Intent launch) throws Exception {
        // Builds HomeActivity from whatever app screen the splash starts next, carrying the push
        // extras through.
        return Robolectric.buildActivity(HomeActivity.class, nextScreen(atCheckUser(launch))).setup().get();
    }

    /** Runs the main looper, with short real waits for the server, until the screen starts another of the app's. */
    private static Intent nextScreen(Activity screen) throws Exception {
        // Up to 300 rounds of 100 ms looper time with 20 ms real sleeps; only intents for classes
        // in the UI package count, and null means none started.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith(SplashActivity.class.getPackage().getName())) return next;
            Thread.sleep(20);
        }
        return null;
    }
}
