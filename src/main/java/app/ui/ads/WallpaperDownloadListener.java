/*
 * Download callback for a wallpaper. It forwards progress to the activity's progress indicator. On
 * success it hides the indicator, renames the downloaded file from sourcePath to targetPath, asks
 * for a media scan of the new file and opens the set-wallpaper screen for it. On failure it hides
 * the indicator and shows an error toast.
 */
package app.ui.ads;

import app.util2.AppUtils;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallDetailActivity;
import com.huxq17.download.core.DownloadListener;
import model.WallpaperItem;

import java.io.File;

/**
 * Download listener used for wallpaper downloads: reports progress, moves the
 * finished file into place and opens it, or reports a failure.
 */
public class WallpaperDownloadListener extends DownloadListener {
    public final WallDetailActivity activity;
    public final String sourcePath;
    public final String targetPath;
    public final WallpaperItem wallpaper;

    public WallpaperDownloadListener(WallDetailActivity activity, String sourcePath, String targetPath, WallpaperItem wallpaper) {
        this.activity = activity;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.wallpaper = wallpaper;
    }

    @Override
    public void onProgress(int i) {
        try {
            // A missing indicator throws here; the exception is caught and printed.
            activity.progressHud.setProgress(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
        WallDetailActivity.dismissProgress(activity);
        try {
            // Nothing is moved or opened once the activity is finishing. The indicator has already
            // been dismissed either way.
            if (!activity.isFinishing()) {
                // Rename file from sourcePath to targetPath and scan media
                try {
                    File sourcePath = new File(this.sourcePath);
                    if (sourcePath.exists()) {
                        File targetPath = new File(this.targetPath);
                        // The media scan runs only after a successful rename, and only when the
                        // application instance exists.
                        boolean isSuccess = sourcePath.renameTo(targetPath);
                        if (isSuccess) {
                            WellaFenApplication app = WellaFenApplication.instance;
                            if (app != null) {
                                AppUtils.scanMediaFile(app, targetPath.getAbsolutePath());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                // The target file is checked again, so a file already at the target opens even
                // when the rename failed or the source was missing.
                if (new File(targetPath).exists()) {
                    activity.openSetWallpaper(targetPath, wallpaper, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed() {
        WallDetailActivity.dismissProgress(activity);
        AppUtils.showToastDuration(activity, "Error in downloading Wallpaper", false);
    }
}
