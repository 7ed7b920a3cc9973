package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.ExoPlayer.VideoWallpaperService;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.Services.AutoWallService;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import ads.helper.AdsHelper;
import apistandin.ApiStandInServer;
import app.wallpaper.list.WallListFragment;
import database.FavoriteDatabase;
import host.HostWallpaperEngine;
import host.HostWallpaperManager;
import minenor.RectAdDialog;
import minenor.SuccessDialog;
import model.WallpaperItem;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    /**
     * Robolectric's application for this test; the video cache paths and preferences below hang
     * off it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same SharedPreferences the app writes, so tests assert on keys such as video_wallpaper
     * and video_wallpaper_temp directly.
     */
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;
    /**
     * Started lazily by item() or directly by a test, and left null by tests that never touch the
     * network, which is why stop() checks it.
     */
    private ApiStandInServer server;

    @After
    public void stop() {
        // testDelivers is static and interstitialLoaded sets it to true, so it is reset here to
        // keep it from carrying into later tests.
        InterstitialAd.testDelivers = false;
        // AdsHelper is reached through getInstance, so its shared objects are cleared after every
        // test.
        AdsHelper.clearObjects();
        if (server != null) server.stop();
    }

    /** Runs the main looper task by task: the double screens' hints animate for as long as they show, so it never idles. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Capped at 3000 tasks so a condition that never holds ends the loop instead of hanging;
        // the caller's next assertion then reports the failure.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Sleeps 50 ms on every 30th task (i = 0, 30, 60 …), at most 100 times or about 5 s,
            // so the server and download threads get real time to progress.
            if (i % 30 == 0) Thread.sleep(50);
        }
    }

    /**
     * The file VideoActivity is expected to download into, e.g. id 201 gives <cacheDir>/201.mp4.
     */
    private String cached(String id) {
        return app.getCacheDir().getAbsolutePath() + "/" + id + ".mp4";
    }

    private WallpaperItem item(String id, String video) throws Exception {
        if (server == null) server = ApiStandInServer.start();
        WallpaperItem item = new WallpaperItem();
        item.id = id;
        item.videoUrl = server.baseUrl() + "/video/" + video;
        return item;
    }

    /**
     * setup() drives the activity through create, start and resume; the item travels under the
     * "pkg" extra, as the live list passes it.
     */
    private ActivityController<VideoActivity> video(WallpaperItem item) {
        return Robolectric.buildActivity(VideoActivity.class, new Intent(app, VideoActivity.class).putExtra("pkg", item)).setup();
    }

    /** The video screen with its video already in the cache, so it goes straight to the preview. */
    private ActivityController<VideoActivity> downloaded(String id) throws Exception {
        // The fixture is copied before the activity is built so it finds the video already cached;
        // Files.copy fails if the target exists, so each caller uses its own id.
        Files.copy(Paths.get("stubs/server/data/video/l1.mp4"), Paths.get(cached(id)));
        return video(item(id, "l1.mp4"));
    }

    /**
     * Looks up the manifest's wallpaper services and wraps the one whose class matches in a
     * WallpaperInfo built with its meta-data; an AssertionError naming the class means it is not
     * declared.
     */
    static WallpaperInfo liveWallpaperOf(Class<?> service) throws Exception {
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)) {
            if (info.serviceInfo.name.equals(service.getName())) return new WallpaperInfo(RuntimeEnvironment.getApplication(), info);
        }
        throw new AssertionError(service.getName());
    }

    @Test
    public void liveTabFromTheStartOpensTheVideoScreenWhichDownloadsAndPreviews() throws Exception {
        server = ApiStandInServer.start();
        HomeActivity home = (HomeActivity) StartApp.run(server, new Intent(Intent.ACTION_MAIN));
        // Switches the pager to index 2, the position this test expects to hold
        // liveWallpaperFragment.
        home.viewPager.setCurrentItem(2);
        WallListFragment live = home.liveWallpaperFragment;
        // Four rows once loaded: a banner row first, then the server's live wallpapers starting
        // with id 201.
        waitFor(() -> live.items.size() == 4);
        assertTrue(live.items.get(0).isBanner);
        assertEquals("201", live.items.get(1).id);
        // The list response is kept in preferences as well as shown.
        assertTrue(prefs.getString("live_wall_list_response", "").contains("l1.mp4"));
        RecyclerView list = live.recyclerView;
        // Measured and laid out by hand so the recycler creates view holders that
        // findViewHolderForAdapterPosition can return.
        list.measure(1080, 2000);
        list.layout(0, 0, 1080, 2000);
        // Position 1 is the first wallpaper cell, since position 0 is the banner.
        View cell = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, cell.findViewById(R.id.ivPlay).getVisibility());
        cell.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        home.finish();

        // The intent the cell started is replayed into a real VideoActivity, which begins
        // downloading on its own.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        RectAdDialog dialog = video.progressDialog;
        // isVideoMode turns true once the download finishes and the dialog switches to its
        // completed state.
        waitFor(() -> dialog.isVideoMode);
        assertEquals("Download Completed", dialog.messageView.getText().toString());
        // 1885 bytes is the full length the server sends for this video, so the whole body reached
        // the cache file.
        assertEquals(1885, new File(cached("201")).length());
        // Confirming the dialog closes it and shows the preview, which records the cached path as
        // video_wallpaper_temp.
        dialog.okButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(video.wallpaperReady);
        assertEquals(View.VISIBLE, video.findViewById(R.id.videoView1).getVisibility());
        assertEquals(cached("201"), prefs.getString("video_wallpaper_temp", ""));
    }

    @Test
    public void adRowsOfTheLiveListGetAdCellsNotWallpaperCells() {
        // The fragment is never attached; only its items list and adapter are used to check view
        // types.
        WallListFragment live = new WallListFragment();
        WallpaperItem ad = new WallpaperItem();
        ad.isAd = true;
        ad.adType = 1;
        live.items.add(ad);
        live.items.add(new WallpaperItem());
        WallListFragment.WallAdapter adapter = live.new WallAdapter();
        // An ad row with adType 1 maps to view type 500, while a plain wallpaper row maps to 2.
        assertEquals(500, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
    }

    @Test
    public void closingTheDialogBeforeCompletionCancelsTheDownloadDeletesTheFileAndClosesTheScreen() throws Exception {
        // a video larger than the socket buffers, so the server is still sending when the screen stops reading
        File big = new File("stubs/server/data/video/big.mp4");
        // 32 << 20 is 33,554,432 bytes, written fresh into the server's video folder for this test
        // only.
        Files.write(big.toPath(), new byte[32 << 20]);
        try {
            // Only create() is run; the download has already started by then and the dialog's
            // close button is available.
            VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                    new Intent(app, VideoActivity.class).putExtra("pkg", item("202", "big.mp4"))).create().get();
            video.progressDialog.closeButton.performClick();
            assertTrue(video.isFinishing());
            assertTrue(video.downloadTask.isCancelled());
            // A real wait lets the background download notice the cancellation and delete its
            // partial file before idle() runs any posted callbacks.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new File(cached("202")).exists());

            // A later screen, under a new id, still downloads the small video in full after the
            // cancelled one.
            VideoActivity next = video(item("206", "l1.mp4")).get();
            waitFor(() -> next.progressDialog.isVideoMode);
            assertEquals(1885, new File(cached("206")).length());
        } finally {
            // The 32 MB fixture sits in the shared stub folder, so it is removed even when an
            // assertion fails.
            big.delete();
        }
    }

    @Test
    public void aFailedDownloadIsTriedOnceMoreThenTheScreenGivesUp() throws Exception {
        // missing.mp4 is not served, so every download attempt fails.
        VideoActivity video = video(item("209", "missing.mp4")).get();
        waitFor(video::isFinishing);
        // retryCount ends at 2: the first attempt plus one retry, after which the screen toasts
        // and finishes.
        assertEquals(2, video.retryCount);
        assertEquals("Error in downloading Live Wallpaper", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(cached("209")).exists());
    }

    @Test
    public void setOpensTheLiveWallpaperPickerAndASuccessfulSetIsSavedRecordedAndFollowedByThePrompt() throws Exception {
        ActivityController<VideoActivity> controller = downloaded("203");
        VideoActivity video = controller.get();
        video.findViewById(R.id.fab_set_wallpaper).performClick();
        // Setting from a downloaded video starts the system live wallpaper picker for a result.
        Intent picker = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker is preselected with the app's own VideoWallpaperService component.
        assertEquals(new ComponentName(app, VideoWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The host wallpaper manager now reports VideoWallpaperService as current, as it would
        // after the user confirmed in the picker.
        HostWallpaperManager.liveWallpaper = liveWallpaperOf(VideoWallpaperService.class);
        prefs.edit().putString("key_set_review", "asked").commit();
        // Delivering RESULT_OK saves the cached path as video_wallpaper and records set type 4.
        shadowOf(video).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(cached("203"), prefs.getString("video_wallpaper", ""));
        assertEquals(4, prefs.getInt("current_wallpaper_set_type", 0));
        assertEquals("Wallpaper Set successfully.", ShadowToast.getTextOfLatestToast());
        // With this flag on, confirming the prompt that follows a live set shows an interstitial.
        prefs.edit().putString("show_ads_after_set_live", "true").commit();
        AdsHelper ads = interstitialLoaded(video);
        // The prompt is raised on resume, so a pause and resume cycle shows it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        SuccessDialog prompt = (SuccessDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // Showing the interstitial clears adLoaded, and showCount confirms it was shown exactly
        // once.
        assertFalse(WellaFenApplication.adLoaded);
        assertEquals(1, ads.showCount);
    }

    /**
     * Puts the app in a state where an AdMob interstitial loads: installer set to the Play Store
     * package, ads enabled, test delivery on, and "AM_unit" as the ad type. The looper is idled so
     * the load callback runs before isAdLoaded is checked.
     */
    static AdsHelper interstitialLoaded(Activity activity) {
        Application app = activity.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        PrefsHelper.getInstance(app).preferences.edit().putString("ad_disable", "0").commit();
        InterstitialAd.testDelivers = true;
        AdsHelper ads = AdsHelper.getInstance(activity);
        ads.adTypes = "AM_unit";
        ads.loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isAdLoaded());
        return ads;
    }

    @Test
    public void onlyWhenOurServiceIsAlreadyTheWallpaperDoesSetAskBeforeSavingThePath() throws Exception {
        // Another of the app's services, AutoWallService, is the current live wallpaper here.
        HostWallpaperManager.liveWallpaper = liveWallpaperOf(AutoWallService.class);
        VideoActivity other = downloaded("204").get();
        other.findViewById(R.id.fab_set_wallpaper).performClick();
        // In that case set goes straight to the picker, under request code 200.
        assertEquals(200, shadowOf(other).getNextStartedActivityForResult().requestCode);

        HostWallpaperManager.liveWallpaper = liveWallpaperOf(VideoWallpaperService.class);
        // Reuses the video already cached for id 204 by the screen above, so no new copy is
        // needed.
        VideoActivity video = video(item("204", "l1.mp4")).get();
        video.findViewById(R.id.fab_set_wallpaper).performClick();
        // With VideoWallpaperService already current no picker starts; the screen asks first
        // instead.
        assertEquals(null, shadowOf(video).getNextStartedActivityForResult());
        AlertDialog confirm = video.alertDialog;
        assertTrue(confirm.isShowing());
        // Confirming saves the new path and set type 4 without going through the picker.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cached("204"), prefs.getString("video_wallpaper", ""));
        assertEquals(4, prefs.getInt("current_wallpaper_set_type", 0));
    }

    @Test
    public void theFavouriteButtonAddsAndRemovesTheVideo() throws Exception {
        VideoActivity video = downloaded("205").get();
        View favourite = video.findViewById(R.id.ivFavorite);
        // Each click toggles both the screen flag and the row in the favourites database.
        favourite.performClick();
        assertTrue(video.isFavorite);
        assertEquals(1, favourites());
        favourite.performClick();
        assertFalse(video.isFavorite);
        assertEquals(0, favourites());
    }

    private long favourites() {
        // Counts the rows in tbl_favorite for img_id 205, the id the favourite test uses.
        return android.database.DatabaseUtils.queryNumEntries(new FavoriteDatabase(app).getReadableDatabase(), "tbl_favorite", "img_id='205'");
    }

    /**
     * Builds a VideoWallpaperService engine as the system would: onCreateEngine, then onCreate and
     * onSurfaceCreated on a real SurfaceView holder. The preview value is set on its
     * HostWallpaperEngine shadow first, because the engine picks its path from it.
     */
    private VideoWallpaperService.VideoWallpaperEngine engine(boolean preview) {
        VideoWallpaperService service = Robolectric.buildService(VideoWallpaperService.class).create().get();
        VideoWallpaperService.VideoWallpaperEngine engine = (VideoWallpaperService.VideoWallpaperEngine) service.onCreateEngine();
        ((HostWallpaperEngine) Shadow.extract(engine)).preview = preview;
        SurfaceView surface = new SurfaceView(app);
        engine.onCreate(surface.getHolder());
        engine.onSurfaceCreated(surface.getHolder());
        return engine;
    }

    /**
     * The URI of the player's current media item, i.e. the file the engine is playing.
     */
    private static String playing(VideoWallpaperService.VideoWallpaperEngine engine) {
        return engine.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void wallpaperEngineHandsTheSavedVideoToAMutedLoopingPlayer_noVideoDecodingOnTheHost() {
        // The saved wallpaper path and the preview path are set to different values so each
        // engine's choice can be told apart.
        PrefsHelper.getInstance(app).setVideoPath("/videos/a.mp4");
        prefs.edit().putString("video_wallpaper_temp", "/videos/preview.mp4").commit();
        VideoWallpaperService.VideoWallpaperEngine engine = engine(false);
        assertTrue(VideoWallpaperService.runningInstance != null);
        assertEquals("/videos/a.mp4", playing(engine));
        // The player runs muted and repeats the whole clip.
        assertEquals(0f, engine.player.getVolume(), 0f);
        assertEquals(Player.REPEAT_MODE_ALL, engine.player.getRepeatMode());
        // Hiding the wallpaper stops playback and showing it starts it again.
        engine.onVisibilityChanged(false);
        assertFalse(engine.player.getPlayWhenReady());
        engine.onVisibilityChanged(true);
        assertTrue(engine.player.getPlayWhenReady());

        // A path changed while the engine is running is picked up on the next hide and show.
        PrefsHelper.getInstance(app).setVideoPath("/videos/b.mp4");
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals("/videos/b.mp4", playing(engine));
        // A preview engine plays video_wallpaper_temp instead of the saved path.
        assertEquals("/videos/preview.mp4", playing(engine(true)));
        // Destroying the surface releases the player and sets the field to null; onDestroy then
        // clears runningInstance.
        engine.onSurfaceDestroyed(null);
        assertEquals(null, engine.player);
        engine.onDestroy();
        assertEquals(null, VideoWallpaperService.runningInstance);
    }

    @Test
    public void videoDetailOpensFromALiveItemAndDownloadsIt() throws Exception {
        // The detail screen downloads the item's video into the same cache path VideoActivity
        // uses.
        ActivityVideoDetail detail = Robolectric.buildActivity(ActivityVideoDetail.class,
                new Intent(app, ActivityVideoDetail.class).putExtra("pkg", item("206", "l2.mp4"))).setup().get();
        // videoShown becomes true once the downloaded video is displayed.
        waitFor(() -> detail.videoShown);
        assertEquals(1885, new File(cached("206")).length());
        // Like the video screen's preview, it records the cached path as video_wallpaper_temp.
        assertEquals(cached("206"), prefs.getString("video_wallpaper_temp", ""));
    }
}
