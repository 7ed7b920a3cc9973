package com.WellaFen.DarkWallpaper.AmoldWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistandin.ApiStandInServer;
import prefs.PrefsHelper;

/**
 * The start runner: the host's part only. It starts the API stand-in server, points the "check_user" setting at it,
 * gives the device what a real one has (mounted storage, an Android id), launches the launcher activity with the real
 * Application, runs the main looper until the app settles, prints the
 * screen reached with its visible texts, and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiStandInServer server = ApiStandInServer.start();
        try {
            Activity screen = run(server, new Intent(Intent.ACTION_MAIN));
            System.out.println("Screen reached: " + screen.getClass().getName());
            for (String text : visibleTexts(screen.getWindow().getDecorView())) System.out.println("  " + text);
            String png = "target/start-screen.png";
            save(screen, png);
            System.out.println("Saved " + png);
        } finally {
            server.stop();
        }
    }

    /** Seeds the server's URL, launches the splash and follows each screen the app starts until none follows. */
    public static Activity run(ApiStandInServer server, Intent launch) throws Exception {
        seed(server);
        return follow(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
    }

    /** The device's part and the one setting the unreachable remote config would carry: the server's check_user URL. */
    public static void seed(ApiStandInServer server) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c10");
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).preferences.edit()
                .putString("check_user", server.baseUrl() + "/APIs/v1/check_user.php").commit();
    }

    /** Runs the main looper, drawing frames, and follows each app screen started until none follows for 40 rounds. */
    public static Activity follow(Activity current) throws Exception {
        int quiet = 0;
        while (quiet < 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            frame(current);
            Thread.sleep(50);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null && appScreen(next.getComponent().getClassName())) {
                current = start(next);
                quiet = 0;
            } else {
                quiet++;
            }
        }
        return current;
    }

    /** Runs the main looper for about ms of its clock, in 100 ms steps, letting background work land between them. */
    public static void settle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** A screen of the app's own manifest; library screens (the permission prompt) are the system's part. */
    static boolean appScreen(String className) throws IOException {
        return new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8)
                .contains("<activity android:name=\"" + className + "\"");
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Draws the screen as the display does each frame; drawing is what runs cross-fades and other drawable animations. */
    static Bitmap frame(Activity screen) {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void save(Activity screen, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
