/*
 * Robolectric tests of the automatic wallpaper changer. They cover setting it through the
 * live-wallpaper picker, updating it after a confirm dialog, AutoWallService's engine downloading
 * and drawing a wallpaper, and the rule for when a change is due. The static helpers build a
 * running engine whose surface draws into a Bitmap, so a test can read pixels or engine.bitmaps to
 * see what the wallpaper shows. waitFor mixes main-looper time with short real sleeps because
 * downloads and file work run off the main thread. After each test, HostWallpaperManager is reset
 * so a live wallpaper set in one test does not carry over.
 */
package app.wallpaper.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.Services.AutoWallService;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import apistandin.ApiStandInServer;
import app.util2.AppUtils;
import host.HostWallpaperManager;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AutoChangerTest {
    private final SharedPreferences prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).preferences;
    /**
     * The single file the changer writes and then stores in the "images" preference.
     */
    private final String auto = AppUtils.getAutoFolderPath() + "/Auto.jpg";

    @After
    public void forgetLiveWallpaper() {
        HostWallpaperManager.reset();
    }

    /** Runs the main looper, with short real waits for network and worker threads, until check gives a value. */
    public static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        // At most 150 rounds of 100 ms looper time plus 50 ms real sleep, so about 7.5 s of real
        // waiting. A null or Boolean.FALSE result keeps it waiting; any other value ends the wait,
        // and a true check returns Boolean.TRUE.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = check.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        // The latest toast is added to the message because the app reports its failures through
        // toasts.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The system's record of the app's live wallpaper service, as the picker reports it once chosen. */
    public static WallpaperInfo liveWallpaperOf(Class<?> service) throws Exception {
        // Finds the app's service among those answering the wallpaper service intent, matched by
        // class name, and builds its WallpaperInfo from the ResolveInfo with its meta data.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)) {
            if (info.serviceInfo.name.equals(service.getName())) return new WallpaperInfo(RuntimeEnvironment.getApplication(), info);
        }
        throw new AssertionError(service.getName());
    }

    /** A wallpaper surface that shows what is drawn on it in the given bitmap. */
    public static SurfaceHolder holderOn(Bitmap screen) {
        // Both canvas paths draw directly into screen, so posting has nothing left to copy.
        Surface surface = new Surface() {
            @Override
            public Canvas lockHardwareCanvas() {
                return new Canvas(screen);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        // Overriding lockCanvas as well means the engine draws into the same bitmap whether it
        // uses the holder's canvas or the surface's hardware canvas.
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(screen);
            }

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
    }

    /**
     * Adds up the absolute red, green and blue differences and ignores alpha; e.g. (0,250,0)
     * against GREEN (0,255,0) differs by 5, which is under 24, so it matches.
     */
    static boolean shows(int pixel, int colour) {
        return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 24;
    }

    /** The live engine the system starts once AutoWallService is set, on a surface shown in screen. */
    static AutoWallService.WallpaperEngine runningEngine(AutoWallService service, Bitmap screen) {
        // Does what the system does once the service is set: creates an engine and hands it a
        // surface holder.
        AutoWallService.WallpaperEngine engine = (AutoWallService.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(holderOn(screen));
        return engine;
    }

    static AutoWallService.WallpaperEngine runningEngine(Bitmap screen) {
        return runningEngine(Robolectric.buildService(AutoWallService.class).create().get(), screen);
    }

    @Test
    public void startSetsAutoChangerThroughPickerThenUpdatesItAfterConfirm() throws Exception {
        ApiStandInServer server = ApiStandInServer.start();
        try {
            HomeActivity home = (HomeActivity) StartApp.run(server, new Intent(Intent.ACTION_MAIN));
            // Frames follow the test's clock: the tab's endless banner fade would otherwise keep advancing it.
            ShadowChoreographer.setPaused(true);
            // Page 7 of the pager is the auto-changer tab.
            home.viewPager.setCurrentItem(7);
            AutoWallFragment tab = home.autoWallpaperFragment;
            // Index 1 of the interval spinner, which is later checked as time_duration_index 1.
            tab.durationSpinner.setSelection(1);
            tab.startButton.performClick();
            // Waits until the tap has started the live-wallpaper picker for a result.
            ShadowActivity.IntentForResult picker = waitFor(() -> {
                ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
                return started != null && WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(started.intent.getAction()) ? started : null;
            });
            assertEquals(AutoWallService.class.getName(), ((ComponentName) picker.intent
                    .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
            // Reports AutoWallService as the current live wallpaper before the result arrives, the
            // way the picker leaves it once chosen.
            HostWallpaperManager.liveWallpaper = liveWallpaperOf(AutoWallService.class);
            // The engine runs before the result is delivered so that it can draw the first image
            // the result handler writes.
            AutoWallService.WallpaperEngine engine = runningEngine(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
            shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, null);
            assertEquals(auto, prefs.getString("images", ""));
            assertEquals(1, prefs.getInt("time_duration_index", 0));
            assertEquals(WellaFenApplication.WALLPAPER_TYPE_AUTO, prefs.getInt("current_wallpaper_set_type", 0));
            // Kept to compare by identity later: a different Bitmap object means the engine loaded
            // the updated file.
            Bitmap first = waitFor(() -> engine.bitmaps.isEmpty() ? null : engine.bitmaps.get(0));

            // The changer is already set, so a second tap asks for confirmation instead of opening
            // the picker.
            tab.startButton.performClick();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Are you sure want to update Auto Wallpaper Changer?",
                    ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> "Wallpaper Updated.".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(new File(auto).exists());
            // The temporary image has been moved onto Auto.jpg, so only the final file is left.
            assertFalse(new File(AppUtils.getAutoFolderPath() + "/AutoTemp.jpg").exists());
            waitFor(() -> !engine.bitmaps.isEmpty() && engine.bitmaps.get(0) != first);
        } finally {
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shownServiceDownloadsRandomWallpaperOnceIntervalHasPassed() throws Exception {
        ApiStandInServer server = ApiStandInServer.start();
        try {
            long before = System.currentTimeMillis();
            // A one-item list that points at an image on the server, with the last change two
            // hours back so the first visible frame fetches a new one.
            prefs.edit().putString("wall_list_response", "{\"list\":[{\"full_img\":\"" + server.baseUrl()
                    + "/img/w1.png\",\"thumb_img\":\"\"}]}").putLong("Last_Auto_Change_Time", before - 2 * 3600_000L).commit();
            Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
            AutoWallService.WallpaperEngine engine = runningEngine(screen);
            // Becoming visible is what makes the engine check whether a change is due.
            engine.onVisibilityChanged(true);
            waitFor(() -> auto.equals(prefs.getString("images", "")));
            assertTrue(new File(auto).exists());
            assertTrue(prefs.getLong("Last_Auto_Change_Time", 0) >= before);
            // (160, 235) is the centre of the 320 x 470 screen; an opaque, non-black pixel there
            // shows the download was drawn.
            int centre = screen.getPixel(160, 235);
            assertEquals(255, Color.alpha(centre));
            assertTrue((centre & 0xFFFFFF) != 0);

            // Created without a host, so its prefs field is set by hand before its save methods
            // are used.
            AutoWallFragment tab = new AutoWallFragment();
            tab.prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
            // For each colour, a full-screen bitmap is saved as the temporary image and moved to
            // Auto.jpg, and the running engine must then show that colour at the centre.
            for (int colour : new int[]{Color.GREEN, Color.BLUE}) {
                Bitmap saved = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
                saved.eraseColor(colour);
                tab.saveTempBitmap(saved);
                tab.saveAutoImage();
                waitFor(() -> shows(screen.getPixel(160, 235), colour));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The engine of the last service built by shownAfter, read by the tests after the call
     * returns.
     */
    private AutoWallService.WallpaperEngine engine;

    /** A new AutoWallService whose live engine (kept in engine) is shown hoursAgo after the last change. */
    private AutoWallService shownAfter(int hoursAgo, boolean online) {
        // Interval index 1 and a last change hoursAgo hours before now; 3600_000L is one hour in
        // milliseconds.
        prefs.edit().putInt("time_duration_index", 1).putLong("Last_Auto_Change_Time", System.currentTimeMillis() - hoursAgo * 3600_000L).commit();
        AutoWallService service = Robolectric.buildService(AutoWallService.class).create().get();
        // Null active network info makes the service see the device as offline.
        if (!online) shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        engine = runningEngine(service, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        engine.onVisibilityChanged(true);
        return service;
    }

    @Test
    public void changeIsDueOnlyOnceTheChosenIntervalHasPassedAndIsFetchedOnlyOnline() {
        // Two hours have not reached interval 1, but four hours have. When offline, the change is
        // still due, yet no image fetch starts.
        assertFalse(shownAfter(2, true).imageLoading);
        assertFalse(engine.changeDue);
        assertTrue(shownAfter(4, true).imageLoading);
        assertTrue(engine.changeDue);
        assertFalse(shownAfter(4, false).imageLoading);
        assertTrue(engine.changeDue);
    }
}
