/*
 * Checks HomeActivity against a local API server. The tests cover its rows and tabs, its buttons,
 * the update offer and forced-update dialog, and the back and exit sheet. They also cover the help
 * dialog, which depends on the wallpaper type last set, the review prompt, the one-time
 * notification permission request and the settings tab. The device method clears static state that
 * survives between tests and marks the notification request as already asked. It also points the
 * four list URLs at the server, so most tests can launch Home directly with launchHome. waitUntil
 * advances the looper clock while giving background network replies real time to arrive.
 * tapRowItem forces a layout so that the nested row lists have item views to click.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.app.WallpaperInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.ExoPlayer.VideoWallpaperService;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import adapters.HomeAdapter;
import apistandin.ApiStandInServer;
import app.util2.ReviewFlowListener;
import app.wallpaper.list.TrendingFragment2;
import app.wallpaper.list.WallListFragment;
import host.HostWallpaperManager;
import minenor.WallNotWorkingDialog;
import model.WallpaperItem;
import model.WallpaperResponse;
import prefs.PrefsHelper;

/**
 * Tests that need the full splash-to-Home path go through StartApp.run; the rest build
 * HomeActivity directly.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;
    private ApiStandInServer server;

    @Before
    public void device() throws Exception {
        // A fresh process: no Dexter request or forced-update state left by an earlier test.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        HomeActivity.forceUpdate = false;
        HomeActivity.updateDialog = null;
        // Marking the request as asked keeps Home from launching the permission screen in every
        // test except the one that removes this key.
        prefs.edit().putString("notification_permission_asked", "1").commit();
        server = ApiStandInServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c10");
        // Each list key gets the server URL of the same name, for example base +
        // "/APIs/v1/get_live_wallpapers.php".
        for (String list : new String[]{"get_random_wallpapers_IC", "get_live_wallpapers", "get_random_wallpapers_color", "get_double_wallpapers"}) {
            prefs.edit().putString(list, server.baseUrl() + "/APIs/v1/" + list + ".php").commit();
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ActivityController<HomeActivity> launchHome() {
        // setup runs create, start and resume; the 100 ms idle then runs the work Home posts
        // during start-up.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home;
    }

    /**
     * Runs at most 100 rounds. Each round advances the looper clock by 100 ms and sleeps 50 ms of
     * real time so network threads can deliver. It returns early once done holds, and otherwise
     * returns silently, leaving the caller's assertion to fail.
     */
    private void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Exact 1080 × 4000 measure specs make the outer list lay out its first rows; the first item
     * of the chosen row's nested list is then clicked.
     */
    private void tapRowItem(HomeActivity home, int row) {
        RecyclerView rows = home.homeFragment.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        RecyclerView list = ((HomeAdapter.RowViewHolder) rows.findViewHolderForAdapterPosition(row)).list;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void homeRowsFillFromTheStartAndOpenWhatTheirTabsOpen() throws Exception {
        // With preferences cleared, only what the start flow fetches and seeds is present.
        prefs.edit().clear().commit();
        HomeActivity home = (HomeActivity) StartApp.run(server, new Intent(Intent.ACTION_MAIN));
        HomeAdapter rows = home.homeFragment.adapter;
        // First row 4 items, 4K row 5 items with none live, and Live row 3 items with all live.
        assertEquals(4, rows.firstRowWallpapers.size());
        assertEquals(5, rows.fourKWallpapers.size());
        assertEquals(3, rows.liveWallpapers.size());
        for (WallpaperItem item : rows.fourKWallpapers) assertFalse(item.isLive());
        for (WallpaperItem item : rows.liveWallpapers) assertTrue(item.isLive());

        // Row 0 opens a category listing, row 1 a still-wallpaper detail and row 2 the video
        // screen.
        tapRowItem(home, 0);
        assertEquals(CatWallListingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        tapRowItem(home, 1);
        assertEquals(WallDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        tapRowItem(home, 2);
        assertEquals(VideoActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void tabsShowTheirFragmentsLoadDoubleAndColorsAndSurviveRecreation() throws Exception {
        // The host runs unpaused frames back to back, so the endless hint animations would never let it return.
        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        // Nine tabs in this order; indices used below: 3 Double, 5 Colors, 7 Auto Wallpaper
        // Changer, 8 Settings.
        String[] labels = {"Home", "4K Wallpapers", "Live Wallpapers", "Double Wallpaper", "Categories", "Colors Categories", "Edge Lighting", "Auto Wallpaper Changer", "Settings"};
        assertEquals(labels.length, home.tabLayout.getTabCount());
        for (int i = 0; i < labels.length; i++) assertEquals(labels[i], home.tabLayout.getTabAt(i).getText().toString());

        home.tabLayout.getTabAt(3).select();
        // Selecting the tab moves the pager, and the adapter item at the current index is the
        // double fragment itself.
        assertSame(home.doubleWallpaperFragment, home.pagerAdapter.getItem(home.viewPager.getCurrentItem()));
        waitUntil(() -> !home.doubleWallpaperFragment.wallpapers.isEmpty());
        assertFalse(home.doubleWallpaperFragment.wallpapers.isEmpty());
        home.tabLayout.getTabAt(5).select();
        waitUntil(() -> !home.colorsCategoriesFragment.items.isEmpty());
        assertFalse(home.colorsCategoriesFragment.items.isEmpty());
        home.tabLayout.getTabAt(7).select();
        View banner = home.autoWallpaperFragment.getView().findViewById(R.id.img_banner);
        // The banner animation runs while the auto-changer tab is shown and is cleared once
        // another tab is selected.
        assertNotNull(banner.getAnimation());
        home.tabLayout.getTabAt(0).select();
        assertNull(banner.getAnimation());

        Bundle state = new Bundle();
        // The saved bundle is fed to a new activity. The checks below expect the fragments
        // restored by the fragment manager to be the same objects as the activity's fields and the
        // adapter's pages.
        controller.saveInstanceState(state).pause().stop().destroy();
        HomeActivity restored = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup(state).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<androidx.fragment.app.Fragment> pages = restored.getSupportFragmentManager().getFragments();
        assertTrue(pages.contains(restored.settingsFragment));
        assertTrue(pages.contains(restored.homeFragment));
        assertTrue(pages.contains(restored.doubleWallpaperFragment));
        for (int i = 0; i < labels.length; i++) assertTrue(pages.contains(restored.pagerAdapter.getItem(i)));
    }

    @Test
    public void buttonsOpenDownloadsFavoritesAndTheHelpDialog() {
        HomeActivity home = launchHome().get();
        home.findViewById(R.id.ivDownloads).performClick();
        assertEquals(DownloadWallListing.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.ivFavorites).performClick();
        assertEquals(FavoriteWallListing.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.ivHelp).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof WallNotWorkingDialog && help.isShowing());
        help.findViewById(R.id.tvMoreDetails).performClick();
        assertEquals(WallNotWorkingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(help.isShowing());
    }

    @Test
    public void forcedUpdateDialogOpensTheLinkReturnsOnResumeAndCancelCloses() {
        // A version of "2" with the force flag "1" makes Home show a blocking update dialog at
        // launch.
        prefs.edit().putString("version_code", "2").putString("needToForceUpdate", "1")
                .putString("update_redirect_link", "https://store.example/update").commit();
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the redirect link as the started intent's data.
        assertEquals("https://store.example/update", nextStarted(home).getDataString());
        // After returning from the link, resume shows a new dialog, so the update still blocks
        // use.
        controller.pause().resume();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button finishes Home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateOfferFollowsVersionAndForceFlag() {
        // With the force flag "0", the newer version only reveals the "update now" label and shows
        // no dialog.
        prefs.edit().putString("version_code", "2").putString("needToForceUpdate", "0")
                .putString("update_redirect_link", "https://store.example/update").commit();
        ShadowChoreographer.setPaused(true);
        HomeActivity home = launchHome().get();
        TextView label = home.findViewById(R.id.tvUpdateNow);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        Object fade = home.fadeAnimator;
        home.fadeAnimator.end();
        // Ending the fade leaves a different 1000 ms animator in the field, so the label keeps
        // fading in a new cycle.
        assertTrue(fade != home.fadeAnimator && home.fadeAnimator.getDuration() == 1000L);
        label.performClick();
        assertEquals("https://store.example/update", nextStarted(home).getDataString());
        home.finish();

        // A version not above the app's own ("1") and one that is not a number ("x2") both hide
        // the label and show no dialog, even with the force flag set.
        for (String version : new String[]{"1", "x2"}) {
            prefs.edit().putString("version_code", version).putString("needToForceUpdate", "1").commit();
            HomeActivity same = launchHome().get();
            assertEquals(View.GONE, same.findViewById(R.id.tvUpdateNow).getVisibility());
            assertNull(ShadowDialog.getLatestDialog());
            same.finish();
        }
    }

    @Test
    public void backGoesHomeThenTheExitSheetsYesClosesAndNoStays() {
        HomeActivity home = launchHome().get();
        // From any tab other than the first, back returns to tab 0 without asking.
        home.viewPager.setCurrentItem(4);
        home.onBackPressed();
        assertEquals(0, home.viewPager.getCurrentItem());
        assertNull(ShadowDialog.getLatestDialog());

        home.onBackPressed();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The exit sheet holds a placeholder for an ad.
        assertNotNull(sheet.findViewById(R.id.fl_adplaceholder));
        sheet.findViewById(R.id.tvNoBtn).performClick();
        assertFalse(sheet.isShowing() || home.isFinishing());

        // Both static caches are made non-null first, so the null checks after Yes show that
        // exiting clears them.
        TrendingFragment2.lastResponse = new WallpaperResponse();
        WallListFragment.cachedResponse = new WallpaperResponse();
        home.onBackPressed();
        BottomSheetDialog exit = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tvYesBtn).performClick();
        assertTrue(home.isFinishing());
        assertNull(TrendingFragment2.lastResponse);
        assertNull(WallListFragment.cachedResponse);
    }

    private WallpaperInfo liveWallpaper(Class<?> service) throws Exception {
        // GET_META_DATA is needed because WallpaperInfo reads the service's wallpaper meta-data; a
        // service not declared for the wallpaper action raises an AssertionError naming it.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)) {
            if (info.serviceInfo.name.equals(service.getName())) return new WallpaperInfo(app, info);
        }
        throw new AssertionError(service.getName());
    }

    @Test
    public void helpOpensWhenTheVideoWallpaperTheAppSetIsNotActive() throws Exception {
        // The video type is recorded, but the video service is never made the active wallpaper in
        // this test.
        prefs.edit().putInt("current_wallpaper_set_type", WellaFenApplication.WALLPAPER_TYPE_VIDEO).commit();
        HomeActivity home = launchHome().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WallNotWorkingDialog);
        // After showing help, Home resets the recorded type to 0.
        assertEquals(0, prefs.getInt("current_wallpaper_set_type", -1));
        home.finish();
    }

    @Test
    public void helpStaysAwayWhileTheWallpaperSetIsActiveOrNotLive() throws Exception {
        // The video service is the active live wallpaper for every round below.
        HostWallpaperManager.liveWallpaper = liveWallpaper(VideoWallpaperService.class);
        int[] types = {WellaFenApplication.WALLPAPER_TYPE_VIDEO, WellaFenApplication.WALLPAPER_TYPE_AUTO, WellaFenApplication.WALLPAPER_TYPE_HOME, 0};
        for (int type : types) {
            prefs.edit().putInt("current_wallpaper_set_type", type).commit();
            launchHome().get().finish();
            // Only the auto type shows help, since the active service is the video one; video,
            // home and 0 show nothing. Resetting ShadowDialog keeps each round's check to its own
            // launch.
            assertEquals(type == WellaFenApplication.WALLPAPER_TYPE_AUTO, ShadowDialog.getLatestDialog() instanceof WallNotWorkingDialog);
            ShadowDialog.reset();
        }
    }

    @Test
    public void reviewStartsAfterTheSecondOpenUnlessAlreadyGiven() {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        // One counted open is not enough: the first resume shows no rating dialog, and the second
        // increment brings it up.
        home.incrementOpenCount();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        home.incrementOpenCount();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);

        FakeReviewManager reviews = new FakeReviewManager(home);
        // Completing a review flow through ReviewFlowListener stores key_set_review as "true".
        reviews.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(reviews, home, PrefsHelper.getInstance(home)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", prefs.getString("key_set_review", ""));
        ShadowDialog.reset();
        WellaFenApplication.instance.isLoading = false;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // With the review recorded, a later resume shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void notificationPermissionIsAskedOnlyOnce() {
        // Removing the key undoes the device method's marking for this test only.
        prefs.edit().remove("notification_permission_asked").commit();
        HomeActivity first = launchHome().get();
        assertEquals("1", prefs.getString("notification_permission_asked", ""));
        // The request goes out through Dexter, whose screen is started from the application
        // context, so shadowOf(app) sees it.
        assertEquals(DexterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        first.finish();
        launchHome();
        // The stored "1" stops a second launch from starting anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsTabRatesOpensPrivacyShowsVersionAndShares() {
        prefs.edit().putString("share_text", "Get it").commit();
        HomeActivity home = launchHome().get();
        // Index 8 is the Settings tab.
        home.viewPager.setCurrentItem(8);
        View settings = home.settingsFragment.getView();
        settings.findViewById(R.id.tvRateUs).performClick();
        // Rate Us opens the store page for this package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), nextStarted(home).getDataString());
        settings.findViewById(R.id.tvPrivacyPolicy).performClick();
        // Privacy opens a default link until privacy_link is stored, then opens the stored one.
        assertEquals("https://privacy.example/policy", nextStarted(home).getDataString());
        prefs.edit().putString("privacy_link", "https://pages.example/privacy.html").commit();
        settings.findViewById(R.id.tvPrivacyPolicy).performClick();
        assertEquals("https://pages.example/privacy.html", nextStarted(home).getDataString());
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.tvversion)).getText().toString());
        settings.findViewById(R.id.tvShareApp).performClick();
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a send intent in a chooser, with the text taken from share_text.
        assertEquals("Get it", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
