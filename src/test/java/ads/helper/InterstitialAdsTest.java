/*
 * Robolectric tests of how AdsHelper loads and shows interstitial ads. They cover walking the ad
 * type list across networks, the gates that stop a load, showing an ad on navigation under the
 * time and click rules, the back-press ad, and the forced ad that ends in the close hook. Each
 * test steers AdsHelper through shared preferences and the static testDelivers flags, and records
 * every AdCallback call as a short string in events. Ad callbacks are posted to the main looper,
 * so each test loads, then calls idle(), and only then checks events or the started activity.
 * @Before clears AdsHelper's objects and @After switches delivery off, because these statics
 * persist from one test to the next.
 */
package ads.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apistandin.ApiStandInServer;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store AdsHelper reads, so editing it here changes what the code under test decides.
     */
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;
    /**
     * Every callback appends one entry, and tests compare the whole list, so both the order and
     * the count of callbacks matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void adsOn() {
        // commit writes the value synchronously, so it is in place before the test body runs.
        prefs.edit().putString("ad_disable", "0").commit();
        AdsHelper.clearObjects();
    }

    @After
    public void reset() {
        // These static flags decide whether an ad load succeeds; resetting them means each test
        // starts with every load failing.
        InterstitialAd.testDelivers = false;
        AppOpenAd.testDelivers = false;
    }

    private void installedFromPlayStore() {
        // Records the Play Store package as this app's installer;
        // adsLoadOnlyForPlayStoreInstallsWithAdsAllowed shows that no ad loads without it.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    private Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the AdsHelper singleton, so the static calls made later in a test reach this same
     * adTypes and listener. The type reported to the listener is the part of each '#'-separated
     * entry before its underscore, e.g. "OPENAM" for "OPENAM_b".
     */
    private AdsHelper helper(Activity activity, String types) {
        AdsHelper helper = AdsHelper.getInstance(activity);
        helper.adTypes = types;
        helper.listener = new AdCallback() {
            public void onAdLoaded(String type) { events.add("loaded " + type); }
            public void onAdOpenSuccess(String type) { events.add("shown " + type); }
            public void onAdFailedToLoad(String type, int errorCode, String msg) { events.add("failed"); }
            public void onAdClick(String type) { events.add("click " + type); }
            public void onAdClosed(String type) { events.add("closed " + type); }
        };
        return helper;
    }

    /**
     * Runs every task queued on the main looper, which is where ad callbacks and posted activity
     * starts take place.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashAdShowsAndItsCloseOpensHome() throws Exception {
        installedFromPlayStore();
        InterstitialAd.testDelivers = true;
        ApiStandInServer server = ApiStandInServer.start();
        try {
            server.extra.put("splash_ads_type_new", "AM_unit");
            // Drives the app's start from a launcher intent against the server and returns the
            // activity the start ends on.
            Activity reached = StartApp.run(server, new Intent(Intent.ACTION_MAIN));
            assertTrue(reached instanceof HomeActivity);
            assertTrue(WellaFenApplication.initialized);
        } finally {
            server.stop();
        }
    }

    @Test
    public void loadWalksEveryTypeAcrossTheNetworksThenPauses() {
        installedFromPlayStore();
        Activity activity = screen();
        // Six entries and no network delivering: the walk reports one "failed" for the whole list,
        // not one per entry, and then pushes skipAdsTillTime more than 20 s past now.
        AdsHelper helper = helper(activity, "AM_a#ADM_b#1ADM_c#OPENADM_d#OPENAM_e#IS");
        helper.loadAd(activity);
        idle();
        assertEquals(List.of("failed"), events);
        assertFalse(helper.isAdLoaded());
        assertTrue(helper.skipAdsTillTime > System.currentTimeMillis() + 20000);

        // Delivery is now on, but the pause set above is still running, so this load is refused
        // and adds a second "failed" without loading.
        InterstitialAd.testDelivers = true;
        helper.loadAd(activity);
        idle();
        assertEquals(List.of("failed", "failed"), events);
        assertFalse(helper.isAdLoaded());
    }

    @Test
    public void aFailedTypeFallsThroughToTheNextNetworkThatDelivers() {
        installedFromPlayStore();
        AppOpenAd.testDelivers = true;
        Activity activity = screen();
        // The AM entry fails and the walk moves on to OPENAM, which delivers, so the only event is
        // the OPENAM load, with no "failed" before it.
        AdsHelper helper = helper(activity, "AM_a#OPENAM_b");
        helper.loadAd(activity);
        idle();
        assertEquals(List.of("loaded OPENAM"), events);
        assertTrue(helper.isAdLoaded());
    }

    @Test
    public void adsLoadOnlyForPlayStoreInstallsWithAdsAllowed() {
        InterstitialAd.testDelivers = true;
        Activity activity = screen();
        AdsHelper helper = helper(activity, "AM_a");
        // Delivery is on but no Play Store installer is recorded, so nothing loads.
        helper.loadAd(activity);
        idle();
        assertFalse(helper.isAdLoaded());

        installedFromPlayStore();
        // With the install gate met, ad_disable "1" on its own still blocks the load.
        prefs.edit().putString("ad_disable", "1").commit();
        helper.loadAd(activity);
        idle();
        assertFalse(helper.isAdLoaded());

        prefs.edit().putString("ad_disable", "0").commit();
        // Cleared so the earlier refused loads cannot hold this one back, which leaves the two
        // gates as the only thing tested.
        helper.skipAdsTillTime = 0;
        helper.loadAd(activity);
        idle();
        assertTrue(helper.isAdLoaded());
    }

    @Test
    public void navigationShowsALoadedAdByTheTimeAndClickRulesAndAlwaysOpensTheScreen() {
        installedFromPlayStore();
        InterstitialAd.testDelivers = true;
        // 600000 ms is 10 minutes between time-based ads, and the click rule shows an ad again
        // after 2 plain navigations inside that window.
        prefs.edit().putString("ad_freq_time", "600000").putString("ad_freq_count", "2").commit();
        Activity activity = screen();
        AdsHelper helper = helper(activity, "AM_a");
        helper.loadAd(activity);
        idle();
        Intent detail = new Intent(activity, HomeActivity.class);

        // A loaded ad is showing, so the intent is held back; the screen is started only after the
        // looper runs the ad's close.
        AdsHelper.startOrShowAd(activity, detail, true, false);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        // After the ad shows, AdsHelper starts loading the next one, which gives the second
        // "loaded AM".
        assertEquals(List.of("loaded AM", "shown AM", "loaded AM"), events);
        assertEquals(detail, shadowOf(activity).getNextStartedActivity());

        // Inside the 10-minute window, the next two navigations start the screen at once and raise
        // clickCount to 1 and then 2.
        for (int click = 1; click <= 2; click++) {
            AdsHelper.startOrShowAd(activity, detail, true, false);
            assertEquals(detail, shadowOf(activity).getNextStartedActivity());
            assertEquals(click, AdsHelper.clickCount);
        }
        // clickCount has reached ad_freq_count 2, so this third navigation shows the reloaded ad
        // (events entry 3) before opening the screen.
        AdsHelper.startOrShowAd(activity, detail, true, false);
        idle();
        assertEquals("shown AM", events.get(3));
        assertEquals(detail, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backPressShowsAnAdOnlyWhenEnabledAndFinishesEitherWay() {
        installedFromPlayStore();
        InterstitialAd.testDelivers = true;
        Activity first = screen();
        AdsHelper helper = helper(first, "AM_a");
        helper.loadAd(first);
        idle();
        // With back-press on and ads_on_backpress unset, the activity finishes straight away
        // without showing the loaded ad.
        AdsHelper.showRedirectInterstitial(first, null, 0, false, true);
        assertTrue(first.isFinishing());
        assertFalse(events.contains("shown AM"));

        prefs.edit().putString("ads_on_backpress", "1").commit();
        // onBackPressEnabled is a cached static; setting it to null makes AdsHelper read the new
        // ads_on_backpress value.
        AdsHelper.onBackPressEnabled = null;
        Activity second = screen();
        AdsHelper.showRedirectInterstitial(second, null, 0, false, true);
        // The ad is shown first, so finishing waits until the looper has run the ad and its close.
        assertFalse(second.isFinishing());
        idle();
        assertTrue(events.contains("shown AM"));
        assertTrue(second.isFinishing());

        Intent detail = new Intent(second, HomeActivity.class);
        Activity third = screen();
        // With false as the third argument, the intent is started at once, with no ad shown in
        // between.
        AdsHelper.startOrShowAd(third, detail, false, false);
        assertEquals(detail, shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void forcedAdAfterASetEndsInTheCloseHookWithOrWithoutAnAd() {
        installedFromPlayStore();
        Activity activity = screen();
        AdsHelper helper = helper(activity, "AM_a");
        // The hook is the step that runs after a forced ad, whether or not one was shown.
        helper.closeListener = () -> events.add("next step");
        AdsHelper.resetAdClick();
        // No ad is loaded, so the hook runs synchronously inside the call.
        AdsHelper.forceShowInterstitial(activity, null, -1, false, false);
        assertEquals(List.of("next step"), events);

        // A threshold of 2: the check is false at zero clicks and true after two increments.
        prefs.edit().putString("ad_freq_count_for_download", "2").commit();
        assertFalse(AdsHelper.isClickThresholdReached());
        AdsHelper.incrementClickCount();
        AdsHelper.incrementClickCount();
        assertTrue(AdsHelper.isClickThresholdReached());

        InterstitialAd.testDelivers = true;
        helper.loadAd(activity);
        idle();
        events.clear();
        AdsHelper.resetAdClick();
        // Zeroing the last show time keeps the time rule from blocking this forced show.
        AdsHelper.lastAdShownTime = 0;
        AdsHelper.forceShowInterstitial(activity, null, -1, true, false);
        // The ad is shown through the looper, so nothing has been recorded yet.
        assertTrue(events.isEmpty());
        idle();
        assertEquals("shown AM", events.get(0));
        assertTrue(events.contains("next step"));

        Intent next = new Intent(activity, HomeActivity.class);
        // When an intent is given, that screen is started once the forced flow ends.
        AdsHelper.forceShowInterstitial(activity, next, -1, false, false);
        idle();
        assertEquals(next, shadowOf(activity).getNextStartedActivity());
    }
}
