/*
 * Glide listener that shows a loaded bitmap in the ImageView given at construction. It does this
 * by posting a BitmapImageSetter, which reads this listener's imageView field, to the activity's
 * UI thread.
 */
package app.ui.ads;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallSetActivity;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

/**
 * Image load listener used when setting wallpaper images on the Set
 * screen.
 */
public class WallSetImageListener implements RequestListener {
    public final WallSetActivity activity;
    public final ImageView imageView;

    public WallSetImageListener(WallSetActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        // A null bitmap posts nothing and leaves the view as it is.
        if (bitmap != null) {
            try {
                activity.runOnUiThread(new BitmapImageSetter(this, bitmap));
            } catch (Exception e) {

            } catch (Error e) {
                e.printStackTrace();
            }
        }
        // Returning false in both callbacks keeps Glide's normal handling of the target.
        return false;
    }
}
