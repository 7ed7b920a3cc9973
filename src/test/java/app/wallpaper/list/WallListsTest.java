/*
 * Robolectric tests of Home's 4K, Categories and Colors lists and of the category list screen they
 * open, run against an ApiStandInServer that is started before each test and stopped after it.
 * home() stores the server's list URLs in preferences and waits until the categories tab has
 * items. tap() clicks a list row and returns the intent the click started, and openList() builds
 * the screen from that intent. observersGainedByNewViews counts the lifecycle observers an
 * activity gains while a fragment's view is rebuilt.
 */
package app.wallpaper.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CatWallListingActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallDetailActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apistandin.ApiStandInServer;
import model.WallpaperItem;
import prefs.PrefsHelper;

/** The 4K, Categories and Colors tabs of Home, reached from the app's start against the API stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WallListsTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
    }

    /** Home as the splash leaves it: the server's list URLs stored, the 4K list loaded. */
    private HomeActivity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so the app reads a set value instead of an empty one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c10");
        // e.g. baseUrl + "/APIs/v1/get_random_wallpapers_IC.php"; both lists point at this test's
        // server.
        for (String list : new String[]{"get_random_wallpapers_IC", "get_random_wallpapers_color"}) {
            PrefsHelper.getInstance(app).preferences.edit().putString(list, server.baseUrl() + "/APIs/v1/" + list + ".php").commit();
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        // Up to 50 rounds of settle(100). If the categories never arrive, it still returns, and
        // the test's own checks fail.
        for (int i = 0; i < 50 && home.categoriesFragment.items.isEmpty(); i++) settle(100);
        return home;
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Intent tap(Activity activity, RecyclerView list, int position) {
        // Idling first makes sure the rows are laid out; idling after lets the click's posted work
        // run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Picks the category field when category is true, and the title otherwise.
     */
    private static List<String> field(List<WallpaperItem> items, boolean category) {
        List<String> values = new ArrayList<>();
        for (WallpaperItem item : items) values.add(category ? item.category : item.title);
        return values;
    }

    /** Opens the category list the way the tap's intent asks and returns its wallpapers once shown. */
    private CatWallListingActivity openList(Intent intent) throws InterruptedException {
        assertEquals(CatWallListingActivity.class.getName(), intent.getComponent().getClassName());
        CatWallListingActivity list = Robolectric.buildActivity(CatWallListingActivity.class, intent).setup().get();
        settle(500);
        return list;
    }

    private static TrendingFragment listed(CatWallListingActivity list) {
        return (TrendingFragment) list.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Destroys and recreates the fragment's view three times; returns the observers its activity gained. */
    private static int observersGainedByNewViews(FragmentActivity activity, Fragment fragment) {
        // The cast relies on the activity's lifecycle being a LifecycleRegistry, which exposes
        // getObserverCount.
        LifecycleRegistry lifecycle = (LifecycleRegistry) activity.getLifecycle();
        int before = lifecycle.getObserverCount();
        for (int i = 0; i < 3; i++) {
            // Detach destroys the fragment's view and attach builds a new one. Three rounds turn a
            // leak of one observer per view into a count of 3.
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        }
        return lifecycle.getObserverCount() - before;
    }

    @Test
    public void fourKTabListsTheServersWallpapersAndOpensTheTappedOne() throws Exception {
        HomeActivity home = (HomeActivity) StartApp.run(server, new Intent(Intent.ACTION_MAIN));
        TrendingFragment2 fourK = home.fourKFragment;
        // Eight wallpapers shown in a three-column grid.
        assertEquals(8, fourK.items.size());
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) fourK.recyclerView.getLayoutManager()).getSpanCount());

        home.viewPager.setCurrentItem(1);
        Intent detail = tap(home, fourK.recyclerView, 2);
        assertEquals(WallDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped position and its item go with the intent, and the app-wide list holds all 8
        // so the detail screen can page through them.
        assertEquals(2, detail.getIntExtra("pos", -1));
        assertEquals("Space 1", ((WallpaperItem) detail.getSerializableExtra("pkg")).title);
        assertEquals(8, WellaFenApplication.instance.wallpapers.size());
    }

    @Test
    public void categoriesTabOpensTheCategorysShuffledWallpapers() throws Exception {
        HomeActivity home = home();
        // Categories keep the server's order.
        assertEquals(List.of("Night", "Space", "Abstract", "Nature"), field(home.categoriesFragment.items, false));

        home.viewPager.setCurrentItem(4);
        // Row 1 is the Space category.
        CatWallListingActivity list = openList(tap(home, home.categoriesFragment.recyclerView, 1));
        assertEquals("Space", ((TextView) list.findViewById(R.id.tvCatName)).getText().toString());
        TrendingFragment fragment = listed(list);
        // Both listed wallpapers belong to Space.
        assertEquals(List.of("Space", "Space"), field(fragment.items, true));

        Intent detail = tap(list, fragment.recyclerView, 0);
        assertEquals(WallDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped list becomes the app-wide list, so its first item is also first there.
        assertEquals(fragment.items.get(0).link, WellaFenApplication.instance.wallpapers.get(0).link);
    }

    @Test
    public void fourKListsObserversGoWithTheirViews() throws Exception {
        HomeActivity home = home();
        assertEquals(0, observersGainedByNewViews(home, home.fourKFragment));
    }

    @Test
    public void categoryListsObserversGoWithTheirViews() throws Exception {
        HomeActivity home = home();
        home.viewPager.setCurrentItem(4);
        CatWallListingActivity list = openList(tap(home, home.categoriesFragment.recyclerView, 1));
        assertEquals(0, observersGainedByNewViews(list, listed(list)));
    }

    @Test
    public void aRecreatedCategoryListShowsItsOwnWallpapersAfterAnotherWasShown() throws Exception {
        HomeActivity home = home();
        home.viewPager.setCurrentItem(4);
        // The Space screen is kept so it can be recreated after the Night list (row 0) has been
        // shown; it must come back with Space's wallpapers, not the last ones shown.
        ActivityController<CatWallListingActivity> space = Robolectric.buildActivity(CatWallListingActivity.class,
                tap(home, home.categoriesFragment.recyclerView, 1)).setup();
        settle(500);
        openList(tap(home, home.categoriesFragment.recyclerView, 0));
        space.recreate();
        settle(500);
        assertEquals(List.of("Space", "Space"), field(listed(space.get()).items, true));
    }

    @Test
    public void colorsTabListsTheColourCategoriesAndOpensOneColoursWallpapers() throws Exception {
        HomeActivity home = home();
        ColorCategoryFragment colors = home.colorsCategoriesFragment;
        home.viewPager.setCurrentItem(5);
        // The colour list fills in after the tab is selected, so it is waited for in the same way
        // as the categories.
        for (int i = 0; i < 50 && colors.items.isEmpty(); i++) settle(100);
        assertEquals(List.of("Red", "Blue", "Green"), field(colors.items, false));

        Intent intent = tap(home, colors.recyclerView, 1);
        // A colour row marks the intent with is_color_cat.
        assertTrue(intent.getBooleanExtra("is_color_cat", false));
        CatWallListingActivity list = openList(intent);
        List<String> titles = field(listed(list).items, false);
        // Sorted so the check does not depend on the order the wallpapers are listed in.
        Collections.sort(titles);
        assertEquals(List.of("Blue 1", "Blue 2"), titles);
    }
}
