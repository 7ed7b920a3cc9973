package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Loads the edge-light background image that the crop screen saves as files/bg.png; null while there is none.
 */
public class ImageLoader {
    public Bitmap loadBitmap(Context context) {
        try (FileInputStream in = new FileInputStream(new File(context.getFilesDir(), "bg.png"))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
