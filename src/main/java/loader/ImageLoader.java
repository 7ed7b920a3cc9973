package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads the edge-light background image that the crop screen saves as files/bg.png.
 */
public class ImageLoader {
    public Bitmap loadBitmap(Context context) {
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), "bg.png").getPath());
    }
}
