package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Set;

import apistandin.ApiStandInServer;
import app.util2.AppUtils;
import app.wallpaper.list.FavoriteListFragment;
import database.FavoriteDatabase;
import host.HostWallpaperManager;
import model.WallpaperItem;

/** The wallpaper detail, set, downloads and favourites screens, launched with the intents the app builds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallDetailTest {
    /**
     * Robolectric's application, used for intents and the favourites database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        // Saving to the pictures folder needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The map is static, so wallpapers set by an earlier test would otherwise still count.
        HostWallpaperManager.images.clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * For i = 2 this gives id "2", name night_2 and url and link .../img/w2.png; the saved file is
     * later named night_2_w2.png.
     */
    private WallpaperItem item(int i, String videoUrl) {
        WallpaperItem item = new WallpaperItem();
        item.id = "" + i;
        item.name = "night_" + i;
        item.url = server.baseUrl() + "/img/w" + i + ".png";
        item.link = item.url;
        item.videoUrl = videoUrl;
        return item;
    }

    /**
     * Settles for 1500 after setup so pages and their images exist before the test reads them.
     */
    private WallDetailActivity openDetail(Intent intent) throws InterruptedException {
        WallDetailActivity detail = Robolectric.buildActivity(WallDetailActivity.class, intent).setup().get();
        settle(1500);
        return detail;
    }

    /**
     * The pager's view holder at that position, or null if it is not laid out.
     */
    private static WallDetailActivity.WallDetailAdapter.WallDetailViewHolder page(WallDetailActivity detail, int position) {
        RecyclerView pager = detail.findViewById(R.id.rvmain);
        return (WallDetailActivity.WallDetailAdapter.WallDetailViewHolder) pager.findViewHolderForAdapterPosition(position);
    }

    /**
     * The drawable resource the view was given, which tells the selected heart from the unselected
     * one.
     */
    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Up to 100 rounds of settle(100) until the activity starts another screen; null if none
     * starts.
     */
    private static Intent waitForNext(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            settle(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the option sheet and picks one of its rows, as the user does. */
    private static void choose(WallSetActivity set, int row) throws InterruptedException {
        set.findViewById(R.id.btnConfirm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(row).performClick();
        settle(1500);
    }

    /**
     * Copies the w1.png fixture into the pictures folder under the given name, like a wallpaper
     * saved earlier.
     */
    private File saved(String name) throws Exception {
        File file = new File(AppUtils.getPicturesFolderPath(), name);
        Files.copy(Paths.get("stubs/server/data/img/w1.png"), file.toPath());
        return file;
    }

    @Test
    public void detailPagesBlursTogglesFavouriteDownloadsOnceAndSetsHome() throws Exception {
        ArrayList<WallpaperItem> list = new ArrayList<>();
        // Items 1 to 3 are published as the app's shared list, and the screen opens on position 1,
        // item 2.
        for (int i = 1; i <= 3; i++) list.add(item(i, null));
        WellaFenApplication.setWallpapers(list);
        WallDetailActivity detail = openDetail(new Intent(app, WallDetailActivity.class).putExtra("pos", 1).putExtra("pkg", list.get(1)));

        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rvmain)).getAdapter().getItemCount());
        assertNotNull(page(detail, 1).wallIconView.getDrawable());
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/img/w2.png"));
        Bitmap source = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap background = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.ivFullImg)).getDrawable()).getBitmap();
        // The background is w2 scaled by 0.3 twice with rounding each time, e.g. a 1000-pixel
        // width gives 300, then 90.
        assertEquals(Math.round(Math.round(source.getWidth() * 0.3f) * 0.3f), background.getWidth());

        ImageView heart = page(detail, 1).favoriteView;
        heart.performClick();
        assertEquals(R.drawable.ic_selected_favorite, shown(heart));
        // Favouriting stores the item's link; the second click removes it again.
        assertEquals(list.get(1).link, new FavoriteDatabase(app).getFavoriteLinks().get(0));
        heart.performClick();
        assertEquals(R.drawable.ic_unselected_favorite, shown(heart));
        assertTrue(new FavoriteDatabase(app).getFavoriteLinks().isEmpty());

        page(detail, 1).setWallView.performClick();
        // The first set press downloads the image while the progress HUD shows.
        assertTrue(detail.progressHud.isShowing());
        Intent setIntent = waitForNext(detail);
        // The saved name joins the item's name and the image file name, e.g. night_2 and w2.png.
        String path = AppUtils.getPicturesFolderPath() + "/night_2_w2.png";
        assertEquals(WallSetActivity.class.getName(), setIntent.getComponent().getClassName());
        assertEquals(path, setIntent.getStringExtra("dst_org"));
        assertTrue(new File(path).exists());
        // The media scanner is told about the new file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertFalse(detail.progressHud.isShowing());

        // With the file already saved, a second press starts the set screen at once without the
        // HUD.
        page(detail, 1).setWallView.performClick();
        assertFalse(detail.progressHud.isShowing());
        assertEquals(path, shadowOf(detail).getNextStartedActivity().getStringExtra("dst_org"));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());

        // The set screen is opened from the intent the detail screen built.
        WallSetActivity set = Robolectric.buildActivity(WallSetActivity.class, setIntent).setup().get();
        settle(1000);
        assertNotNull(((ImageView) set.findViewById(R.id.ivFullImg)).getDrawable());
        choose(set, R.id.llHomeScreen);
        // Home screen only sets the system wallpaper, and a history row is written.
        assertEquals(Set.of(WallpaperManager.FLAG_SYSTEM), HostWallpaperManager.images.keySet());
        assertEquals("Wallpaper apply successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new FavoriteDatabase(app).getReadableDatabase().rawQuery("SELECT * FROM tbl_history", null).getCount());
    }

    @Test
    public void setScreenModesLockBothChooserAndSave() throws Exception {
        File file = saved("night_1_w1.png");
        WallSetActivity set = Robolectric.buildActivity(WallSetActivity.class,
                new Intent(app, WallSetActivity.class).putExtra("wall_pkg", item(1, null)).putExtra("dst_org", file.getPath())).setup().get();

        // Lock screen sets only FLAG_LOCK; the map is cleared so the next choice is checked alone.
        choose(set, R.id.llLockScreen);
        assertEquals(Set.of(WallpaperManager.FLAG_LOCK), HostWallpaperManager.images.keySet());
        HostWallpaperManager.images.clear();
        choose(set, R.id.llHomeAndLockScreen);
        assertEquals(Set.of(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK), HostWallpaperManager.images.keySet());

        // System default hands the saved file to a chooser titled "Set as:" wrapping
        // ACTION_ATTACH_DATA.
        choose(set, R.id.llSystemDefault);
        Intent chooser = shadowOf(set).getNextStartedActivity();
        assertEquals("Set as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(file.getPath(), attach.getData().getPath());

        choose(set, R.id.llSaveToGallery);
        assertEquals("Wallpaper saved successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsListOneEntryPerBaseNameAndOpenTheSavedFile() throws Exception {
        // With no saved files the listing shows its error message.
        DownloadWallListing empty = Robolectric.buildActivity(DownloadWallListing.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvErrorMessage).getVisibility());

        // a.png and a.webp share the base name "a", so three files make two entries.
        saved("a.png");
        saved("a.webp");
        File b = saved("b.png");
        DownloadWallListing downloads = Robolectric.buildActivity(DownloadWallListing.class).setup().get();
        assertEquals(View.GONE, downloads.findViewById(R.id.tvErrorMessage).getVisibility());
        assertEquals(2, downloads.wallpapers.size());

        // The listing order is not fixed, so b's position is looked up first.
        int position = downloads.wallpapers.get(0).link.equals(b.getPath()) ? 0 : 1;
        shadowOf(Looper.getMainLooper()).idle();
        downloads.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(downloads).getNextStartedActivity();
        assertEquals(position, intent.getIntExtra("pos", -1));
        WallDetailActivity detail = openDetail(intent);
        // Pages from the downloads listing already point at local files, so set passes b's path
        // straight through.
        page(detail, position).setWallView.performClick();
        assertEquals(b.getPath(), shadowOf(detail).getNextStartedActivity().getStringExtra("dst_org"));
    }

    @Test
    public void favouritesListEachTabAndRefreshAfterRemovalInDetail() throws Exception {
        WallpaperItem image = item(1, null);
        new FavoriteDatabase(app).addFavorite(image);
        // One image favourite and one with a video URL, which goes to the live tab.
        new FavoriteDatabase(app).addFavorite(item(2, server.baseUrl() + "/video/l1.mp4"));
        ActivityController<FavoriteWallListing> controller = Robolectric.buildActivity(FavoriteWallListing.class).setup();
        FavoriteWallListing favourites = controller.get();
        TabLayout tabs = favourites.findViewById(R.id.bottom_bar);
        assertEquals("4K Wallpapers", tabs.getTabAt(0).getText().toString());
        assertEquals("Live Wallpapers", tabs.getTabAt(1).getText().toString());
        assertEquals(1, favourites.liveFragment.wallpapers.size());

        // A live favourite opens VideoActivity and an image favourite opens the detail screen.
        Intent video = tap(favourites, favourites.liveFragment);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        Intent intent = tap(favourites, favourites.fourKFragment);
        assertEquals(image.link, ((WallpaperItem) intent.getSerializableExtra("pkg")).link);
        WallDetailActivity detail = openDetail(intent);
        ImageView heart = page(detail, 0).favoriteView;
        assertEquals(R.drawable.ic_selected_favorite, shown(heart));
        // Unfavouriting on the detail screen takes effect in the listing only after it resumes.
        heart.performClick();

        controller.pause().resume();
        assertTrue(favourites.fourKFragment.wallpapers.isEmpty());
    }

    private static Intent tap(FavoriteWallListing favourites, FavoriteListFragment tab) {
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out at exactly 900 by 900 so the recycler binds row 0 before it is clicked.
        tab.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        tab.recyclerView.layout(0, 0, 900, 900);
        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(favourites).getNextStartedActivity();
    }

    @Test
    public void savePermissionsGrantedGoOnAndDeniedToast() throws Exception {
        // Only create-time construction is needed; the listener uses the activity for its toast.
        WallDetailActivity detail = Robolectric.buildActivity(WallDetailActivity.class).get();
        ArrayList<Object> results = new ArrayList<>();
        PermissionGrantListener listener = new PermissionGrantListener(detail, results::add, "item");

        // A granted report passes the item to the callback; a denied one does not call it and
        // toasts instead.
        listener.onPermissionsChecked(report(true));
        assertEquals(1, results.size());
        listener.onPermissionsChecked(report(false));
        assertEquals(1, results.size());
        assertEquals("Please allow permission to Save Wallpapers", ShadowToast.getTextOfLatestToast());
    }

    private static MultiplePermissionsReport report(boolean granted) throws Exception {
        // The report's constructor and add methods are reached by reflection with setAccessible,
        // then filled with one granted or one denied READ_MEDIA_IMAGES response.
        Constructor<MultiplePermissionsReport> constructor = MultiplePermissionsReport.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        MultiplePermissionsReport report = constructor.newInstance();
        Method add = granted ? MultiplePermissionsReport.class.getDeclaredMethod("addGrantedPermissionResponse", PermissionGrantedResponse.class)
                : MultiplePermissionsReport.class.getDeclaredMethod("addDeniedPermissionResponse", PermissionDeniedResponse.class);
        add.setAccessible(true);
        add.invoke(report, granted ? PermissionGrantedResponse.from("android.permission.READ_MEDIA_IMAGES")
                : PermissionDeniedResponse.from("android.permission.READ_MEDIA_IMAGES", false));
        return report;
    }
}
