/*
 * Drives the first-run category picker. The start flow ends on the picker when the server asks for
 * it. Two ticked categories are saved as a quoted list before Home opens. Skip opens Home and
 * saves nothing. A ninth tick is refused with a toast. Each test gets its own local API server and
 * seeded device, so the start flow can reach it.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.black.wallpaper.amold.dark.wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apistandin.ApiStandInServer;
import model.WallpaperItem;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class CategoryPreferenceTest {
    /**
     * JUnit builds a new instance for every test, so this lookup runs once per test, after
     * Robolectric has set up that test's application.
     */
    private final SharedPreferences prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).preferences;
    private ApiStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiStandInServer.start();
        // Seeds mounted storage, a device id and the check_user URL pointing at this server, which
        // StartApp.run relies on.
        StartApp.seed(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFirstRunWithThePickerOnSavesTheTickedCategoriesAndOpensHome() throws Exception {
        // With this flag set to "1" in the server's reply, the start flow is expected to stop on
        // the picker rather than go straight to Home.
        server.extra.put("need_to_show_cat_pref", "1");
        CategoryPreferenceActivity picker = (CategoryPreferenceActivity) StartApp.run(server, new Intent(Intent.ACTION_MAIN));
        // The picker counts its own launches; one full start gives 1.
        assertEquals(1, prefs.getInt("category_preference_called", 0));
        assertEquals(4, picker.adapter.getItemCount());
        // The four categories the server returns are laid out in a two-column grid.
        assertEquals(2, ((GridLayoutManager) picker.categoryList.getLayoutManager()).getSpanCount());

        tick(picker, 0);
        tick(picker, 1);
        // The button label tracks the count: two ticks give "(2 Selected)".
        assertEquals("Let's go (2 Selected)", picker.applyButton.getText().toString());
        picker.applyButton.performClick();
        assertTrue(picker.progressHud.isShowing());
        // The save runs off the main thread, so this polls up to 100 × 20 ms, about 2 s, until
        // selected_cat_names is written. The looper is then idled so the callbacks posted after
        // the save, such as starting Home, run.
        for (int i = 0; i < 100 && prefs.getString("selected_cat_names", "").isEmpty(); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Names are single-quoted and comma-joined in the order they were ticked: Night, then
        // Space.
        assertEquals("'Night','Space'", prefs.getString("selected_cat_names", ""));
        // follow picks up the Home intent the picker started and launches it.
        HomeActivity home = (HomeActivity) StartApp.follow(picker);
        assertTrue(home.getIntent().getBooleanExtra("is_from_category", false));
        // the cached list's categories reach the Categories tab and the Home row on this path too
        assertEquals(4, home.categoriesFragment.items.size());
        assertEquals(4, home.homeFragment.adapter.firstRowWallpapers.size());
    }

    @Test
    public void skipOpensHomeWithoutSavingAny() {
        // Built directly with no start flow, so the category list may be empty; only the Skip
        // button matters here.
        CategoryPreferenceActivity picker = Robolectric.buildActivity(CategoryPreferenceActivity.class).setup().get();
        picker.findViewById(R.id.btnSkip).performClick();
        Intent home = shadowOf(picker).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("is_from_category", false));
        // Skip leaves the key unwritten, so the default empty string comes back.
        assertEquals("", prefs.getString("selected_cat_names", ""));
    }

    @Test
    public void atMostEightCategoriesCanBeTicked() {
        CategoryPreferenceActivity picker = Robolectric.buildActivity(CategoryPreferenceActivity.class).setup().get();
        // A fresh adapter is bound below to nine categories made in the test, independent of any
        // server list.
        picker.adapter = picker.new CategoryAdapter();
        for (int i = 0; i < 9; i++) {
            WallpaperItem category = new WallpaperItem();
            category.name = category.title = "c" + i;
            picker.categories.add(category);
        }
        for (int i = 0; i < 9; i++) {
            CategoryPreferenceActivity.CategoryAdapter.CategoryViewHolder holder =
                    (CategoryPreferenceActivity.CategoryAdapter.CategoryViewHolder) picker.adapter.createViewHolder(picker.categoryList, 1);
            picker.adapter.bindViewHolder(holder, i);
            holder.categoryLayout.performClick();
        }
        // The ninth click is refused: the count stays at 8, item 8 stays unselected and the label
        // stops at 8.
        assertEquals(8, picker.selectedCount);
        assertFalse(picker.categories.get(8).selected);
        assertEquals("Let's go (8 Selected)", picker.applyButton.getText().toString());
        assertEquals("Already 8 Categories selected.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Needs the list already laid out, since findViewHolderForAdapterPosition returns only holders
     * that are attached; the idle then runs the updates the click posted.
     */
    private static void tick(CategoryPreferenceActivity picker, int position) {
        ((CategoryPreferenceActivity.CategoryAdapter.CategoryViewHolder) picker.categoryList.findViewHolderForAdapterPosition(position))
                .categoryLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
