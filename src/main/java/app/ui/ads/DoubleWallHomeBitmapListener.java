/*
 * Glide listener that stores the loaded bitmap on the detail screen as bitmap2 and then calls
 * DoubleWallDetail.loadBitmapsIfReady. The bitmap1 listener triggers the same step, so the check
 * runs after each of the two loads.
 */
package app.ui.ads;

import android.graphics.Bitmap;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.DoubleWallDetail;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

/**
 * Named image load listener for the second wallpaper bitmap (set on the home screen).
 */
public class DoubleWallHomeBitmapListener implements RequestListener {
    public final DoubleWallDetail detail;

    public DoubleWallHomeBitmapListener(DoubleWallDetail detail) {
        this.detail = detail;
    }
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap2 = (Bitmap) resource;
        try {
            detail.bitmap2 = bitmap2;
            // Any exception or error from storing or from the follow-up step is printed and does
            // not reach Glide.
            DoubleWallDetail.loadBitmapsIfReady(detail);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // false leaves Glide to deliver the resource to its target as well.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
