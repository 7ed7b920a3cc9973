/*
 * Robolectric tests for the native ad flow: loading ads along the id chain, inserting ad rows into
 * wallpaper lists, binding ad rows to their holders, and picking the ad for the exit sheet. Each
 * test starts with ads switched on in preferences, the Play Store package as installer, and a new
 * NativeAdManager with both count fields set to -1. Each test ends by turning
 * AdLoader.testDelivers off so the next test starts with it off.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AdvertisementModule.NativeAds.TemplateView;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistandin.ApiStandInServer;
import minenor.ExitDialogState;
import model.WallpaperItem;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same app_prefs file the app reads, so writes here change what the code under test sees.
     */
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;

    @Before
    public void nativeAdsOn() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        prefs.edit().putString("ad_disable", "0").putString("native_ads_active", "1").commit();
        NativeAdManager.instance = new NativeAdManager(app);
        NativeAdManager.showCount = -1;
        NativeAdManager.frequencyCount = -1;
    }

    @After
    public void reset() {
        AdLoader.testDelivers = false;
    }

    /**
     * A wallpaper row with only its thumbnail url; a null url serves as the header row below.
     */
    private static WallpaperItem wallpaper(String url) {
        WallpaperItem item = new WallpaperItem();
        item.url = url;
        return item;
    }

    /**
     * A row already marked as an ad, with no native ad attached.
     */
    private static WallpaperItem ad() {
        WallpaperItem item = new WallpaperItem();
        item.isAd = true;
        return item;
    }

    /**
     * Starts the whole app against ApiStandInServer with three native ids and a frequency of 4,
     * then checks the 4K list and the binding of its ad row.
     */
    @Test
    public void fourKListShowsLoadedNativeAdsInItsRows() throws Exception {
        AdLoader.testDelivers = true;
        ApiStandInServer server = ApiStandInServer.start();
        try {
            server.extra.put("native_ads_active", "1");
            prefs.edit().putString("admob_native_id_multiple", "native-1#native-2#native-3")
                    .putString("native_ads_frequency_count", "4").commit();
            HomeActivity home = (HomeActivity) StartApp.run(server, new Intent(Intent.ACTION_MAIN));
            List<WallpaperItem> items = home.fourKFragment.items;
            assertTrue(items.get(4).isAd && !items.get(3).isAd && !items.get(5).isAd);
            RecyclerView.Adapter adapter = home.fourKFragment.adapter;
            // Building the holder from the adapter's own view type at index 4 checks that the ad
            // row gets an ad layout rather than a wallpaper one.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(home.fourKFragment.recyclerView, adapter.getItemViewType(4));
            adapter.onBindViewHolder(row, 4);
            TemplateView adView = row.itemView.findViewById(com.black.wallpaper.amold.dark.wallpaper.R.id.fl_adplaceholder);
            // The row must show the very NativeAd object stored on the list item.
            assertSame(items.get(4).nativeAd, adView.nativeAd);
        } finally {
            server.stop();
        }
    }

    /**
     * Ids are split on #; with only two ids the load still finishes, tells the listener once with
     * type 1 and holds two ads, then loading the AdX ids tells it again with type 4.
     */
    @Test
    public void fewerIdsThanTheShowCountStillEndTheChain() {
        AdLoader.testDelivers = true;
        prefs.edit().putString("admob_native_id_multiple", "native-1#native-2").commit();
        List<Integer> told = new ArrayList<>();
        NativeAdManager.instance.listeners.add((ad, type) -> told.add(type));
        NativeAdManager.initialize();
        // Runs everything posted to the main looper so the load callbacks have happened before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), told);
        assertEquals(2, NativeAdManager.instance.multipleAds.size());
        assertEquals(1, NativeAdManager.instance.adType);

        prefs.edit().putString("admanager_native_id", "adx-1#adx-2").commit();
        NativeAdManager.instance.loadAdxAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 4), told);
        assertEquals(4, NativeAdManager.instance.adType);
    }

    /**
     * Worked example with frequency 2 and a header: header, a, b, c, d, e becomes header, a, b,
     * ad, c, d, ad, e, eight rows, because the header is not counted and no ad follows the single
     * trailing e.
     */
    @Test
    public void adsGoAfterEveryFrequencyItemsBelowTheHeadersWithoutReadingPastTheEnd() {
        // adType 1, multipleLoaded and one loaded ad let injectAds fill ad rows without loading
        // anything.
        NativeAdManager.instance.adType = 1;
        NativeAdManager.instance.multipleLoaded = true;
        NativeAd loaded = new NativeAd();
        NativeAdManager.instance.multipleAds.add(loaded);
        WallpaperItem header = wallpaper(null);
        List<WallpaperItem> walls = Arrays.asList(wallpaper("a"), wallpaper("b"), wallpaper("c"), wallpaper("d"), wallpaper("e"));
        List<WallpaperItem> list = new ArrayList<>(walls);
        list.add(0, header);

        ArrayList<WallpaperItem> out = NativeAdManager.injectAds(2, list, 0, null);
        assertEquals(8, out.size());
        assertSame(header, out.get(0));
        assertSame(walls.get(1), out.get(2));
        assertTrue(out.get(3).isAd);
        assertSame(loaded, out.get(3).nativeAd);
        assertTrue(out.get(6).isAd);
        assertSame(walls.get(4), out.get(7));

        // A list whose two wallpapers are followed by an existing ad row comes back unchanged: no
        // second ad goes next to it and the scan stops at the end.
        WallpaperItem lastAd = ad();
        out = NativeAdManager.injectAds(2, Arrays.asList(walls.get(0), walls.get(1), lastAd), 0, null);
        assertEquals(Arrays.asList(walls.get(0), walls.get(1), lastAd), out);

        // With native_ads_active at 0 the list comes back with no ads, so the flag is read at call
        // time.
        prefs.edit().putString("native_ads_active", "0").commit();
        assertEquals(walls, NativeAdManager.injectAds(2, walls, 0, null));
    }

    /**
     * For ad types 0, 1 and 4, getViewType maps to a view type whose holder can be built, and
     * bindNativeAd puts the item's NativeAd into that holder's TemplateView.
     */
    @Test
    public void everyAdRowTypeGetsAHolderThatShowsItsAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        WallpaperItem item = ad();
        item.nativeAd = new NativeAd();
        for (int adType : new int[]{0, 1, 4}) {
            RecyclerView.ViewHolder holder = NativeAdHelper.createViewHolder(parent, NativeAdHelper.getViewType(adType));
            assertNotNull(holder);
            NativeAdHelper.bindNativeAd(holder, item, activity);
            assertSame(item.nativeAd, ((TemplateView) holder.itemView.findViewById(com.black.wallpaper.amold.dark.wallpaper.R.id.fl_adplaceholder)).nativeAd);
        }
    }

    /**
     * The exit sheet takes the last ad in multipleAds that has no recorded impression: with three
     * ads it gets the third, after impression 2 the second, and after impressions 1 and 0 none.
     */
    @Test
    public void exitSheetTakesTheLastAdWithoutAnImpression() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdManager manager = NativeAdManager.instance;
        manager.adType = 1;
        NativeAd first = new NativeAd(), second = new NativeAd(), third = new NativeAd();
        manager.multipleAds.addAll(Arrays.asList(first, second, third));
        assertSame(third, new ExitDialogState(activity, null).nativeAd);
        NativeAdManager.recordImpression(2);
        assertSame(second, new ExitDialogState(activity, null).nativeAd);
        NativeAdManager.recordImpression(1);
        NativeAdManager.recordImpression(0);
        assertEquals(null, new ExitDialogState(activity, null).nativeAd);

        // With the third ad removed and impressions cleared, the last remaining ad, the second, is
        // chosen.
        manager.multipleAds.remove(third);
        manager.impressions.clear();
        assertSame(second, new ExitDialogState(activity, null).nativeAd);
    }
}
