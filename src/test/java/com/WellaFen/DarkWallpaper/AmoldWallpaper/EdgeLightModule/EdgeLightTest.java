/*
 * Tests the edge-lighting feature with native graphics: the intro preview on the home tab, the
 * settings screen and its preview, the image crop flow, the rect banner fallback and the live
 * wallpaper engine. Drawing is checked by giving a view a bitmap-backed surface, running one frame
 * of its handler loop and sampling pixels with lit(). The settings screen writes each change to a
 * key ending in "_temp". These values reach the live keys only after the live wallpaper picker
 * returns while HostWallpaperManager reports the edge-light service as the current wallpaper.
 * Tests set that field and it is reset after each one.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule;

import static app.wallpaper.list.AutoChangerTest.holderOn;
import static app.wallpaper.list.AutoChangerTest.liveWallpaperOf;
import static app.wallpaper.list.AutoChangerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.StartApp;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.applovin.mediation.ads.MaxAdView;
import com.black.wallpaper.amold.dark.wallpaper.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apistandin.ApiStandInServer;
import host.HostWallpaperManager;
import loader.ImageLoader;
import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLightTest {
    /**
     * Integer keys whose "_temp" values applying must copy to the live key. There are 15 of them:
     * one for each of the 14 seek bars, plus selected_color from the palette.
     */
    static final String[] LIVE_INTS = {"cyclespeed", "bordersize", "bordersizelockscreen", "radiustop", "radiusbottom",
            "notchwidth", "notchheight", "notchradiustop", "notchradiusbottom", "notchfullnessbottom",
            "imagevisibilitylocked", "imagevisibilityunlocked", "imagedesaturationlocked", "imagedesaturationunlocked",
            "selected_color"};
    private final WellaFenApplication app = (WellaFenApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;

    @After
    public void forgetLiveWallpaper() {
        // Clears the simulated current wallpaper, so the cancel path of a later test does not see
        // edge light as already applied.
        HostWallpaperManager.reset();
    }

    /**
     * Walks the tree depth-first with the parent before its children, so get(0) on the result is
     * the first matching view in layout order.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Hands the view a surface of w x h as the system does, and returns what the surface shows. */
    static Bitmap surface(SurfaceHolder.Callback view, int w, int h) {
        // The bitmap stands in for the screen: whatever the view draws on the holder ends up in
        // it.
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = holderOn(screen);
        // Created and then changed, in the order the system calls them. Views that size their
        // drawing in surfaceChanged need both calls.
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
        return screen;
    }

    /** Lets the border grow in (as after showing) and draws one frame of the view's loop. */
    static void draw(Handler handler, Runnable loop) throws InterruptedException {
        // The border's grow-in is measured on the wall clock rather than the looper clock, so a
        // real sleep is needed before a full frame.
        Thread.sleep(1400);
        loop.run();
        // Running the loop directly draws a frame, and removing its callbacks stops any repeat it
        // posted from drawing later on the looper.
        handler.removeCallbacks(loop);
    }

    static boolean lit(int pixel) {
        // A pixel counts as lit when it is fully opaque and not black. Color.BLACK (0xFF000000)
        // and fully transparent pixels do not count, while Color.RED does.
        return Color.alpha(pixel) == 255 && (pixel & 0xFFFFFF) != 0;
    }

    /** Hands a view that is already shown its surface, as a device does later, and lets the main looper draw. */
    static Bitmap surfaceLater(SurfaceHolder.Callback view, Handler handler, Runnable loop) throws InterruptedException {
        // 320 x 470 matches the fixed coordinates the callers sample, such as x 2, y 235 for the
        // middle of the left edge.
        Bitmap shown = surface(view, 320, 470);
        Thread.sleep(1400);
        // Runs up to 20 queued main-looper tasks, so the loop the view started when it was shown
        // can draw onto the surface that arrived later.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        handler.removeCallbacks(loop);
        return shown;
    }

    private EdgeLightSettingsActivity openSettings() {
        return Robolectric.buildActivity(EdgeLightSettingsActivity.class, new Intent(app, EdgeLightSettingsActivity.class)).setup().get();
    }

    @Test
    public void edgeTabShowsIntroPreviewAndOpensSettings() throws Exception {
        ApiStandInServer server = ApiStandInServer.start();
        try {
            HomeActivity home = (HomeActivity) StartApp.run(server, new Intent(Intent.ACTION_MAIN));
            // Page 6 of the pager holds edgeLightingFragment, whose view is read next.
            home.viewPager.setCurrentItem(6);
            View tab = home.edgeLightingFragment.getView();
            EdgeLightPreviewViewDisplay preview = views(tab, EdgeLightPreviewViewDisplay.class).get(0);
            int w = preview.getWidth(), h = preview.getHeight();
            Bitmap shown = surface(preview, w, h);
            draw(preview.handler, preview.drawRunnable);
            // The top-left corner stays black while a pixel on the left edge and one at the centre
            // are lit.
            assertEquals(Color.BLACK, shown.getPixel(0, 0));
            assertTrue(lit(shown.getPixel(2, h / 2)));
            assertTrue(lit(shown.getPixel(w / 2, h / 2)));
            // The start button on the tab must open the edge-light settings screen.
            tab.findViewById(R.id.btnStartAuto).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(EdgeLightSettingsActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void introPreviewShownBeforeItsSurfaceDrawsOnceTheSurfaceComes() throws Exception {
        // The intro preview reads its own "_intro" border key. A border of 35 makes the sampled
        // pixel at x 2 fall inside it.
        prefs.edit().putInt("bordersize_temp_intro", 35).commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EdgeLightPreviewViewDisplay preview = new EdgeLightPreviewViewDisplay(host, null);
        host.setContentView(preview);
        shadowOf(Looper.getMainLooper()).idle();
        // y 235 is half of the 470-pixel surface height, so this samples the middle of the left
        // edge.
        assertTrue(lit(surfaceLater(preview, preview.handler, preview.drawRunnable).getPixel(2, 235)));
    }

    @Test
    public void settingsPreviewShownBeforeItsSurfaceDrawsOnceTheSurfaceComes() throws Exception {
        // The settings preview reads the "_temp" key rather than the live one.
        prefs.edit().putInt("bordersize_temp", 10).commit();
        EdgeLightPreviewView preview = views(openSettings().getWindow().getDecorView(), EdgeLightPreviewView.class).get(0);
        assertTrue(lit(surfaceLater(preview, preview.handler, preview.drawLoop).getPixel(2, 235)));
    }

    @Test
    public void settingsWriteTempValuesPreviewRedrawsAndOkAppliesThem() throws Exception {
        EdgeLightSettingsActivity settings = openSettings();
        List<SeekBar> bars = views(settings.getWindow().getDecorView(), SeekBar.class);
        // Fourteen seek bars, as listed in LIVE_INTS except selected_color.
        assertEquals(14, bars.size());
        // Each bar gets a different value from 1 to 14. Finding 14 distinct "_temp" values then
        // shows that every bar writes a key of its own.
        for (int i = 0; i < bars.size(); i++) bars.get(i).setProgress(i + 1);
        Set<Object> temps = new HashSet<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) if (e.getKey().endsWith("_temp")) temps.add(e.getValue());
        assertEquals(14, temps.size());

        ((SeekBar) settings.findViewById(R.id.seekBarBorderSize)).setProgress(10);
        ((SeekBar) settings.findViewById(R.id.seekBarNotchWidth)).setProgress(100);
        ((SeekBar) settings.findViewById(R.id.seekBarNotchHeight)).setProgress(80);
        // The border is 10 and the notch is set to width 100 and height 80 before the first frame.
        // Only the switch below turns the notch on.
        EdgeLightPreviewView preview = views(settings.getWindow().getDecorView(), EdgeLightPreviewView.class).get(0);
        Bitmap shown = surface(preview, 320, 470);
        draw(preview.handler, preview.drawLoop);
        // (160, 40) is the top centre of the 320 x 470 surface. It is not lit while the notch is
        // off, and is painted black once the switch turns it on.
        assertFalse(lit(shown.getPixel(160, 40)));
        // The switch stores its state under a "_temp" key and shows the notch settings group.
        settings.findViewById(R.id.switchNotch).performClick();
        assertTrue(prefs.getBoolean("enablenotch_temp", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_notch_setting).getVisibility());
        draw(preview.handler, preview.drawLoop);
        assertEquals(Color.BLACK, shown.getPixel(160, 40));
        assertTrue(lit(shown.getPixel(2, 235)));

        RecyclerView palette = settings.findViewById(R.id.rv_color_list);
        palette.getChildAt(3).findViewById(R.id.imv_color).performClick();
        // The tapped palette item stores its list position (3), not a colour value.
        assertEquals(3, prefs.getInt("selected_color_temp", 0));

        settings.findViewById(R.id.btn_apply).performClick();
        // Apply opens the system live wallpaper picker with request code 200, naming
        // EdgeLightWallService as the component.
        ShadowActivity.IntentForResult preview200 = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(200, preview200.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview200.intent.getAction());
        assertEquals(EdgeLightWallService.class.getName(), ((ComponentName) preview200.intent
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
        // Simulates the picker having made edge light the current wallpaper before its OK result
        // arrives.
        HostWallpaperManager.liveWallpaper = liveWallpaperOf(EdgeLightWallService.class);
        shadowOf(settings).receiveResult(preview200.intent, Activity.RESULT_OK, null);
        // After OK, each live key must hold the value of its "_temp" key, and the notch flag must
        // be copied too.
        for (String key : LIVE_INTS) assertEquals(key, prefs.getInt(key + "_temp", -1), prefs.getInt(key, -1));
        assertTrue(prefs.getBoolean("enablenotch", false));
        assertEquals(WellaFenApplication.WALLPAPER_TYPE_BOTH, prefs.getInt("current_wallpaper_set_type", 0));
    }

    @Test
    public void cancelAppliesOnlyWhenEdgeLightBecameTheWallpaper() throws Exception {
        // A border of 42 that differs from the live default of 0 shows whether a cancel applied
        // the values.
        prefs.edit().putInt("bordersize_temp", 42).putBoolean("enableimage_temp", true).commit();
        EdgeLightSettingsActivity settings = openSettings();
        Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        settings.startActivityForResult(preview, 200);
        shadowOf(settings).receiveResult(preview, Activity.RESULT_CANCELED, null);
        // The picker was cancelled while another wallpaper was current, so nothing is copied and
        // the border stays at the default 0.
        assertEquals(0, prefs.getInt("bordersize", 0));

        HostWallpaperManager.liveWallpaper = liveWallpaperOf(EdgeLightWallService.class);
        settings.startActivityForResult(preview, 200);
        // Edge light is now the current wallpaper, so even a cancel applies the temp values and
        // sets hasnewimage.
        shadowOf(settings).receiveResult(preview, Activity.RESULT_CANCELED, null);
        assertEquals(42, prefs.getInt("bordersize", 0));
        assertTrue(prefs.getBoolean("enableimage", false));
        assertTrue(prefs.getBoolean("hasnewimage", false));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void pickedImageIsCroppedToScreenRatioAndSavedAsBackground() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EdgeLightSettingsActivity settings = openSettings();
        settings.findViewById(R.id.setBgImage).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        // The background button opens an image chooser with request code 1. Its result carries the
        // picked file's Uri.
        assertEquals(1, chooser.requestCode);
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ActivityImageEdit crop = Robolectric.buildActivity(ActivityImageEdit.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The crop view loads the image asynchronously, so the test waits until it can return a
        // cropped bitmap before using the buttons.
        waitFor(() -> crop.cropView.getCroppedImage());
        crop.findViewById(R.id.rotate).performClick();
        crop.findViewById(R.id.ivDone).performClick();
        waitFor(() -> crop.isFinishing());
        // After a rotate and Done, the cropped ratio is 1233/2673, about 0.461, within 0.005.
        assertEquals(1233.0 / 2673, (double) crop.croppedBitmap.getWidth() / crop.croppedBitmap.getHeight(), 0.005);
        Bitmap saved = new ImageLoader().loadBitmap(app);
        // The stored background is 200 pixels larger in each dimension than the crop: 1433 x 2873.
        assertEquals(1233 + 200, saved.getWidth());
        assertEquals(2673 + 200, saved.getHeight());
        assertTrue(prefs.getBoolean("enableimage_temp", false));
    }

    @Test
    public void doneBeforeThePickedImageHasLoadedWaitsForIt() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sets the crop input through the static Uri and only creates the activity, so the image
        // is still loading when Done is first tapped.
        ActivityImageEdit.imageUri = Uri.fromFile(picked);
        ActivityImageEdit crop = Robolectric.buildActivity(ActivityImageEdit.class).create().get();
        crop.findViewById(R.id.ivDone).performClick();
        waitFor(() -> crop.cropView.getCroppedImage());
        // The early Done tap showed no dialog. Once the image has loaded, a second tap saves
        // bg.png to the files directory and finishes the activity.
        assertNull(ShadowDialog.getLatestDialog());
        crop.findViewById(R.id.ivDone).performClick();
        waitFor(() -> crop.isFinishing());
        assertTrue(new File(app.getFilesDir(), "bg.png").exists());
    }

    @Test
    public void rectBannerFallsThroughItsThreeIdsAndBackClosesWithoutAd() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Play Store install, the enable flag and the banner unit make the gate pass. Each of the
        // three networks gets its own rect id.
        prefs.edit().putString("ad_disable", "0").putString("rect_banner_ad_enable", "true").putString("adx_banner_id", "unit")
                .putString("admob_rect_banner_id", "admob-rect").putString("adx_rect_banner_id", "adx-rect")
                .putString("applovin_rect_banner_id", "applovin-rect").commit();
        EdgeLightSettingsActivity settings = openSettings();
        // One second lets the load chain run through its tiers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> tiers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Rect Banner")) if (item.msg.contains("Loading")) tiers.add(item.msg);
        // The log lines show the loads were tried in the order High, Medium, AppLovin.
        assertEquals(List.of("Rect Banner ::::::: Loading High", "Rect Banner ::::::: Loading Medium",
                "Rect Banner ::::::: Loading AppLovin"), tiers);
        // The ad left in the container is the AppLovin view with the AppLovin rect id, the last of
        // the three tried.
        MaxAdView shown = (MaxAdView) ((FrameLayout) settings.findViewById(R.id.AdContainer)).getChildAt(0);
        assertEquals("applovin-rect", shown.getAdUnitId());
        // Back finishes the screen directly.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void edgeLightWallpaperDrawsLiveValuesAndFollowsChanges() throws Exception {
        // The background matches the 320 x 470 surface, so each sampled pixel maps onto the red
        // image.
        Bitmap red = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "bg.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putInt("bordersize", 10).putInt("cyclespeed", 10).putInt("notchwidth", 100).putInt("notchheight", 80)
                .putBoolean("enableimage", true).putInt("imagevisibilityunlocked", 100).putInt("bordersize_temp", 0).commit();
        EdgeLightWallService.EdgeLightEngine engine = (EdgeLightWallService.EdgeLightEngine)
                Robolectric.buildService(EdgeLightWallService.class).create().get().onCreateEngine();
        // Adapts the engine to the surface helper, calling onCreate before onSurfaceCreated and
        // passing size changes on.
        Bitmap shown = surface(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                engine.onCreate(holder);
                engine.onSurfaceCreated(holder);
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                engine.onSurfaceChanged(holder, format, width, height);
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        }, 320, 470);
        // The engine draws only after it is told it is visible.
        engine.onVisibilityChanged(true);
        draw(engine.renderer.handler, engine.renderer.drawLoop);
        // The edge is lit in the border colour over the image, while the centre and top centre
        // show the red image at full visibility with the notch off.
        assertTrue(lit(shown.getPixel(2, 235)) && shown.getPixel(2, 235) != Color.RED);
        assertEquals(Color.RED, shown.getPixel(160, 235));
        assertEquals(Color.RED, shown.getPixel(160, 40));
        // The notch is turned on after drawing has started. The next frame blacks out the top
        // centre without a new engine, while the centre stays red.
        prefs.edit().putBoolean("enablenotch", true).commit();
        draw(engine.renderer.handler, engine.renderer.drawLoop);
        assertEquals(Color.BLACK, shown.getPixel(160, 40));
        assertEquals(Color.RED, shown.getPixel(160, 235));
    }
}
