/*
 * Glide listener that stores the loaded bitmap on the detail screen as bitmap1 and then calls
 * DoubleWallDetail.loadBitmapsIfReady. The listener that fills bitmap2 makes the same call, so the
 * check runs after each of the two loads.
 */
package app.ui.ads;

import android.graphics.Bitmap;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.DoubleWallDetail;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

/**
 * Named image load listener for the first wallpaper bitmap (set on the lock screen).
 */
public class DoubleWallBitmapListener implements RequestListener {
    public final DoubleWallDetail detail;

    public DoubleWallBitmapListener(DoubleWallDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The request is expected to deliver a Bitmap, since the resource is cast directly.
        Bitmap bitmap1 = (Bitmap) resource;
        try {
            detail.bitmap1 = bitmap1;
            DoubleWallDetail.loadBitmapsIfReady(detail);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Returning false from either callback lets Glide go on to notify its target as usual.
        return false;
    }
}
