package app.ui.ads;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Small runnable for setting a Bitmap into the holder's ImageView
 * on the UI thread.
 */
public class BitmapImageSetter implements Runnable {
    public final WallSetImageListener holder;
    public final Bitmap bitmap;

    public BitmapImageSetter(WallSetImageListener holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            // A null ImageView is skipped, and exceptions from setting the bitmap are printed
            // instead of thrown on the UI thread.
            ImageView imageView = holder.imageView;
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
