/*
 * Applies the detail screen's two bitmaps as wallpapers, bitmap1 to the lock screen and bitmap2 to
 * the home screen. It then switches to the UI thread to hide the progress dialog, show a result
 * toast and possibly show an interstitial. It checks isFinishing before starting, before posting
 * and again inside the UI task. Both bitmap fields are cleared whatever the outcome, so a later
 * run needs new bitmaps.
 */
package app.ui.ads;

import android.app.WallpaperManager;
import android.os.Build;

import ads.helper.AdsHelper;
import app.util2.AppUtils;
import prefs.PrefsHelper;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.DoubleWallDetail;

import java.io.IOException;

/**
 * Runnable that applies the two bitmaps to the WallpaperManager and then
 * performs UI work on the main thread.
 */
public class DoubleWallSetRunnable implements Runnable {
    public final DoubleWallDetail detail;

    public DoubleWallSetRunnable(DoubleWallDetail detail) {
        this.detail = detail;
    }

    @Override
    public void run() {
        if (detail.isFinishing()) {
            return;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(detail.getApplicationContext());
        boolean set = false;
        try {
            wallpaperManager.setWallpaperOffsetSteps(1.0f, 1.0f);

            // Requires android.permission.SET_WALLPAPER permission.
            if (Build.VERSION.SDK_INT >= 24) {
                // Each bitmap is optional: a null field leaves that screen's wallpaper unchanged.
                if (detail.bitmap1 != null) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // FLAG_LOCK and FLAG_SYSTEM target the lock and home screens separately.
                        // Both calls pass a null crop and allowBackup true.
                        wallpaperManager.setBitmap(detail.bitmap1, null, true, WallpaperManager.FLAG_LOCK);
                    } else {
                        wallpaperManager.setBitmap(detail.bitmap1);
                    }
                }
                if (detail.bitmap2 != null) {
                    wallpaperManager.setBitmap(detail.bitmap2, null, true, WallpaperManager.FLAG_SYSTEM);
                }
            }
            set = true;
        } catch (IOException e) {
            // An IOException is printed, and the toast below tells the user it failed.
            e.printStackTrace();
        }
        // set stays false only when an IOException cut the calls short, and that selects the
        // failure message.
        final String message = set ? "Wallpaper set successfully" : "Unable to set wallpaper";
        detail.bitmap1 = null;
        detail.bitmap2 = null;
        // Perform UI work on main thread
        if (detail.isFinishing()) {
            return;
        }
        detail.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (detail.isFinishing()) return;
                PrefsHelper prefs = PrefsHelper.getInstance(detail);

                // The progress dialog is dismissed only while the referenced activity is alive.
                // The field is then cleared so it is not dismissed twice.
                if (detail.activityRef2 != null && detail.activityRef2.get() != null && !detail.activityRef2.get().isFinishing()) {
                    if ((detail.progressHud != null && detail.progressHud.isShowing())) {
                        detail.progressHud.dismiss();
                        detail.progressHud = null;
                    }
                }
                boolean isAdsEnable = false;
                try {
                    // The ads_enable_for_double preference must be exactly "1"; a read failure
                    // keeps ads off.
                    String adSetLiveFrg = prefs.preferences.getString("ads_enable_for_double", "");
                    isAdsEnable = adSetLiveFrg.equals("1");
                } catch (Exception e) {
                }
                AppUtils.showToastDuration(detail, message, false);
                if (isAdsEnable) {
                    AdsHelper.getInstance(detail);
                    // Example: with ads enabled, the click threshold reached and an ad loaded, the
                    // counters are reset, the interstitial is forced and the method returns.
                    // Otherwise a loaded ad only raises the click count.
                    if (AdsHelper.isClickThresholdReached() && AdsHelper.getInstance(detail).isAdLoaded()) {

                        // The close callback removes itself so it does not fire for later ads.
                        AdsHelper.getInstance(detail).closeListener = new AdsHelper.AdClosedCallback() {
                            @Override
                            public void onAdClosed() {
                                AdsHelper.getInstance(detail).closeListener = null;
                            }
                        };
                        AdsHelper.resetAdClick();
                        AdsHelper.lastAdShownTime = 0;
                        AdsHelper.forceShowInterstitial(detail, null, -1, true, false);
                        return;
                    }
                }
                if (AdsHelper.getInstance(detail).isAdLoaded()) {
                    AdsHelper.incrementClickCount();
                }
            }
        });
    }
}
