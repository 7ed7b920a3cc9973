/*
 * Robolectric tests of banner and rectangle ads on the category wallpaper list, the wait dialog,
 * the category grid and the edge-light settings screen. bannersOn meets every gate and gives each
 * AdMob tier (high, medium, low) and AppLovin a unit id. Because AdView.testDelivers is off unless
 * a test turns it on, AdMob loads fail and the chain falls through tier by tier. Tests then look
 * at which ad view ended up in the container, and at the shimmer and wrapper visibility.
 */
package app.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule.EdgeLightSettingsActivity;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CatWallListingActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.wallpaper.list.CategoryFragment;
import minenor.RectAdDialog;
import model.WallpaperItem;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;

    @Before
    public void bannersOn() {
        // Records the Play Store package as the installer, one of the three gates the banner strip
        // needs.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // needToGoAheadAfterBannerAdFail "1" lets a failed tier hand over to the next one;
        // aFailedTierStaysWhenFallingThroughIsOff tests the "0" case.
        prefs.edit().putString("ad_disable", "0").putString("banner_ads_enable", "1")
                .putString("google_high_banner_id", "high").putString("google_medium_banner_id", "medium")
                .putString("google_low_banner_id", "low").putString("applovin_banner_id", "max")
                .putString("needToGoAheadAfterBannerAdFail", "1").commit();
    }

    @After
    public void reset() {
        // Static flag, reset so later tests start with AdMob banners failing.
        AdView.testDelivers = false;
    }

    /**
     * Opens the listing screen for a "Space" category passed as the "pkg" extra, then idles so the
     * banner chain has run before the checks.
     */
    private ActivityController<CatWallListingActivity> open() {
        WallpaperItem category = new WallpaperItem();
        category.title = "Space";
        category.category = "Space";
        Intent intent = new Intent(app, CatWallListingActivity.class).putExtra("pkg", category);
        ActivityController<CatWallListingActivity> screen = Robolectric.buildActivity(CatWallListingActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private View container(ActivityController<CatWallListingActivity> screen) {
        FrameLayout container = screen.get().findViewById(R.id.AdContainer);
        // Returns the first attached ad view, or null when the chain has attached nothing.
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    @Test
    public void failedTiersFallThroughHighMediumLowToAppLovin() {
        ActivityController<CatWallListingActivity> screen = open();
        // All three AdMob tiers fail, so the AppLovin view is attached, the AdMob reference is
        // cleared, and the shimmer stays because no banner has loaded.
        assertTrue(container(screen) instanceof MaxAdView);
        assertNull(screen.get().adView);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.fl_shimmer).getVisibility());
    }

    @Test
    public void aFailedTierStaysWhenFallingThroughIsOff() {
        // With falling through off, the first failed AdView stays attached and is still held in
        // adView.
        prefs.edit().putString("needToGoAheadAfterBannerAdFail", "0").commit();
        ActivityController<CatWallListingActivity> screen = open();
        assertTrue(container(screen) instanceof AdView);
        assertNotNull(screen.get().adView);
    }

    @Test
    public void applovinBannerTypeSkipsTheAdMobTiers() {
        // A banner_ads_type starting with APPLOVIN goes straight to the AppLovin view.
        prefs.edit().putString("banner_ads_type", "APPLOVIN#AM").commit();
        ActivityController<CatWallListingActivity> screen = open();
        assertTrue(container(screen) instanceof MaxAdView);
    }

    @Test
    public void bannerStripNeedsAdsAllowedBannersOnAndAPlayStoreInstall() {
        CatWallListingActivity screen = open().get();
        View wrapper = screen.findViewById(R.id.AdContainer1);
        View shimmer = screen.findViewById(R.id.fl_shimmer);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        // Each gate is broken on its own: bannersOn restores the other two first, and both views
        // are set back to VISIBLE so that GONE shows loadBanner hid them.
        Runnable[] gates = {
                () -> prefs.edit().putString("ad_disable", "1").commit(),
                () -> prefs.edit().putString("banner_ads_enable", "0").commit(),
                () -> app.getPackageManager().setInstallerPackageName(app.getPackageName(), "other.store")};
        for (Runnable gate : gates) {
            bannersOn();
            wrapper.setVisibility(View.VISIBLE);
            shimmer.setVisibility(View.VISIBLE);
            gate.run();
            screen.loadBanner(null);
            assertEquals(View.GONE, wrapper.getVisibility());
            assertEquals(View.GONE, shimmer.getVisibility());
        }
    }

    @Test
    public void aLoadedBannerHidesTheShimmerAndFollowsTheScreen() {
        AdView.testDelivers = true;
        ActivityController<CatWallListingActivity> screen = open();
        assertTrue(container(screen) instanceof AdView);
        assertEquals(View.GONE, screen.get().findViewById(R.id.fl_shimmer).getVisibility());
        // Runs the whole lifecycle through to destroy, after which the screen no longer holds its
        // banner.
        screen.pause().resume().pause().stop().destroy();
        assertNull(screen.get().adView);
    }

    @Test
    public void waitDialogRectBannerFallsFromAdMobToAdxToAppLovin() {
        // Gives the wait dialog one unit for each of its three networks; none of them delivers, so
        // the chain ends on the AppLovin view.
        prefs.edit().putString("rect_banner_ads_active_for_wait_dialog", "true").putString("admob_rect_banner_id", "a")
                .putString("adx_banner_id", "b").putString("applovin_rect_banner_id", "c").commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RectAdDialog dialog = new RectAdDialog(activity, "Downloading");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The text given to the constructor appears as the dialog's label.
        assertEquals("Downloading", ((TextView) dialog.findViewById(R.id.tv_lebel_msg)).getText().toString());
        assertTrue(((FrameLayout) dialog.findViewById(R.id.AdContainer)).getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void categoryListPutsTheRectangleAdSixth() {
        StringBuilder categories = new StringBuilder();
        // Builds nine categories, {"title":"c0"} through {"title":"c8"}, as cached JSON.
        for (int i = 0; i < 9; i++) categories.append(i == 0 ? "" : ",").append("{\"title\":\"c").append(i).append("\"}");
        prefs.edit().putString("admob_rect_banner_id", "a")
                .putString("wall_list_response", "{\"categories\":[" + categories + "]}").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryFragment fragment = new CategoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.loadCachedList();
        shadowOf(Looper.getMainLooper()).idle();

        // Nine categories plus one ad slot make 10 items, and index 5 is the sixth place.
        assertEquals(10, fragment.items.size());
        WallpaperItem slot = fragment.items.get(5);
        assertTrue(slot.adView instanceof AdView);
        // Creates a holder for the view type at position 5 and binds it; the check is that the
        // slot's own AdView instance lands in the holder's container.
        RecyclerView.ViewHolder holder = fragment.adapter.onCreateViewHolder(fragment.recyclerView, fragment.adapter.getItemViewType(5));
        fragment.adapter.onBindViewHolder(holder, 5);
        assertSame(slot.adView, ((FrameLayout) holder.itemView.findViewById(R.id.AdContainer)).getChildAt(0));
    }

    @Test
    public void edgeLightScreenChainsItsRectangleBanners() {
        prefs.edit().putString("rect_banner_ad_enable", "true").putString("adx_banner_id", "b")
                .putString("admob_rect_banner_id", "a").putString("adx_rect_banner_id", "x")
                .putString("applovin_rect_banner_id", "c").commit();
        EdgeLightSettingsActivity screen = Robolectric.buildActivity(EdgeLightSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The edge-light rectangle chain also ends on the AppLovin view, with its second AdMob
        // view left unset.
        assertTrue(((FrameLayout) screen.findViewById(R.id.AdContainer)).getChildAt(0) instanceof MaxAdView);
        assertNull(screen.adView2);
    }
}
