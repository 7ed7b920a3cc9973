/*
 * Glide listener for the set-wallpaper screen. It passes the loaded bitmap, with the mode and
 * fromStore values fixed at construction, to WallSetActivity.saveBitmap. On a failed load it
 * dismisses the apply progress indicator through WallSetActivity.dismissApplyHud.
 */
package app.ui.ads;

import android.graphics.Bitmap;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallSetActivity;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

/**
 * Image load listener that saves the loaded bitmap, or dismisses the
 * progress indicator when loading fails.
 */
public class WallSetBitmapListener implements RequestListener {
    public final WallSetActivity activity;
    public final int mode;
    public final boolean fromStore;

    public WallSetBitmapListener(WallSetActivity activity, int mode, boolean fromStore) {
        this.activity = activity;
        this.mode = mode;
        this.fromStore = fromStore;
    }
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        try {
            // Exceptions and errors from saving are printed and not passed back to Glide.
            WallSetActivity.saveBitmap(activity, bitmap, this.mode, this.fromStore);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // false lets Glide still deliver the bitmap to the request's own target.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        WallSetActivity.dismissApplyHud(activity);
        return false;
    }
}
