/*
 * Downloads one wallpaper on its own thread with AutoWallFragment.downloadImage, then finishes on
 * the fragment activity's UI thread. With a non-empty path and isAutoSet, it saves the image and
 * the change time. Without isAutoSet, it saves a temporary change time and opens the live
 * wallpaper chooser for AutoWallService. An empty path or a thrown exception shows an error toast,
 * and the progress is dismissed in each case.
 */
package app.wallpaper.list;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import analytics.Analytics;
import app.util2.AppUtils;
import model.WallpaperItem;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.Services.AutoWallService;

public class WallpaperDownloadThread extends Thread {
    public final WallpaperItem item;
    public final AutoWallFragment.WallpaperDownloadTask request;

    public WallpaperDownloadThread(AutoWallFragment.WallpaperDownloadTask request, WallpaperItem item) {
        this.request = request;
        this.item = item;
    }

    @Override
    public void run() {
        super.run();

        try {
            // The download blocks, so it runs here rather than on the UI thread; an empty path
            // counts as failure.
            String path = AutoWallFragment.downloadImage(request.fragment, item);
            request.fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!TextUtils.isEmpty(path)) {
                        if (request.isAutoSet) {
                            // The preview interval index is read before the two saves and written
                            // back as the duration index after them.
                            int tempAutoPos = request.fragment.prefs.getPreviewIntervalIndex();
                            request.fragment.saveAutoImage();
                            request.fragment.prefs.saveAutoChangeTime();
                            request.fragment.prefs.setDurationIndex(tempAutoPos);
                            Analytics.logEvent("AutoChanger", "Action", "Set Auto");
                            Toast.makeText(request.fragment.activity, "Wallpaper Updated.", Toast.LENGTH_SHORT).show();
                        } else {
                            request.fragment.prefs.saveAutoChangeTimeTemp();
                            AutoWallFragment fragment = request.fragment;
                            try {
                                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                        new ComponentName(fragment.activity, AutoWallService.class));
                                // Request code 2000 identifies this result when the chooser
                                // returns to the fragment.
                                fragment.startActivityForResult(intent, 2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(fragment.activity, "Error in setting wallpaper. Please try again.");
                            }
                        }

                    } else {
                        AppUtils.showToast(request.fragment.activity, "Error in downloading wallpapers. Please try again.");
                    }

                    AutoWallFragment.dismissProgress(request.fragment);
                }
            });


        } catch (Exception e) {
            // A download that throws shows the same error as an empty path and also dismisses the
            // progress.
            request.fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast(request.fragment.activity, "Error in downloading wallpapers. Please try again.");
                    AutoWallFragment.dismissProgress(request.fragment);
                }
            });
            e.printStackTrace();
        }
    }
}
