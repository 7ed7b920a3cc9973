/*
 * Sets a bitmap as the device wallpaper for the mode chosen in WallSetActivity. It then posts to
 * the UI thread to dismiss the apply HUD and show a toast saying whether the apply worked. The
 * mode is compared against the activity's modeBoth, modeLock and modeHome values.
 */
package app.ui.ads;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;

import app.util2.AppUtils;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallSetActivity;

public class WallpaperApplyTask implements Runnable {
    public final WallSetActivity activity;
    public final Bitmap bitmap;
    public final int mode;

    public WallpaperApplyTask(WallSetActivity activity, int mode, Bitmap bitmap) {
        this.activity = activity;
        this.mode = mode;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        WallpaperManager instance = WallpaperManager.getInstance(this.activity.getApplicationContext());
        boolean applied = false;
        try {
            instance.setWallpaperOffsetSteps(1.0f, 1.0f);
            if (this.mode == this.activity.modeBoth) {
                if (Build.VERSION.SDK_INT >= 24) {
                    // Before API 24 only the plain call below runs, so only the home wallpaper
                    // changes.
                    instance.setBitmap(this.bitmap, null, true, WallpaperManager.FLAG_LOCK);
                }
                instance.setBitmap(this.bitmap);
            } else if (this.mode == this.activity.modeLock) {
                if (Build.VERSION.SDK_INT >= 24) {
                    instance.setBitmap(this.bitmap, null, true, WallpaperManager.FLAG_LOCK);
                }
            } else if (this.mode == this.activity.modeHome && Build.VERSION.SDK_INT >= 24) {
                instance.setBitmap(this.bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            }
            // This is reached only when none of the calls above threw. Any Exception skips it and
            // leads to the failure message.
            applied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is final so the anonymous Runnable can capture it.
        final String message = applied ? "Wallpaper apply successfully" : "Unable to apply wallpaper";
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WallSetActivity.dismissApplyHud(activity);
                AppUtils.showToastDuration(activity, message, false);
            }
        });
    }
}
