package app.ui.ads;

import android.graphics.Bitmap;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.DoubleWallDetail;
import engine.LoadException;
import request.LoadListener;
import source.DataOrigin;
import target.ImageTarget;

/**
 * Named image load listener for the second wallpaper bitmap (set on the home screen).
 */
public class DoubleWallLockBitmapListener implements LoadListener {
    public final DoubleWallDetail detail;

    public DoubleWallLockBitmapListener(DoubleWallDetail detail) {
        this.detail = detail;
    }
    @Override
    public boolean onResourceReady(Object resource, Object model, ImageTarget target, DataOrigin dataSource, boolean isFirstResource) {
        // Stores the second bitmap, then calls loadBitmapsIfReady. The first listener makes the
        // same call after storing bitmap1, so the call follows each finished load in either order.
        Bitmap bitmap2 = (Bitmap) resource;
        try {
            detail.bitmap2 = bitmap2;
            DoubleWallDetail.loadBitmapsIfReady(detail);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(LoadException e, Object model, ImageTarget target, boolean isFirstResource) {
        // Failures are ignored, so bitmap2 stays as it was.
        return false;
    }
}
