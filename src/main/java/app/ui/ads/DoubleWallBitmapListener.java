package app.ui.ads;

import android.graphics.Bitmap;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.DoubleWallDetail;
import engine.LoadException;
import request.LoadListener;
import source.DataOrigin;
import target.ImageTarget;

/**
 * Named image load listener for the first wallpaper bitmap (set on the lock screen).
 */
public class DoubleWallBitmapListener implements LoadListener {
    public final DoubleWallDetail detail;

    public DoubleWallBitmapListener(DoubleWallDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onLoadFailed(LoadException e, Object model, ImageTarget target, boolean isFirstResource) {
        // Failures are ignored, so bitmap1 stays as it was.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, ImageTarget target, DataOrigin dataSource, boolean isFirstResource) {
        // Stores the first bitmap, then calls loadBitmapsIfReady. The second listener makes the
        // same call after storing bitmap2, so the call follows each finished load in either order.
        Bitmap bitmap1 = (Bitmap) resource;
        try {
            detail.bitmap1 = bitmap1;
            DoubleWallDetail.loadBitmapsIfReady(detail);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
