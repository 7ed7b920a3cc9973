/*
 * Returns a new bitmap stretched to exactly w by h with bilinear filtering; the aspect ratio is
 * not kept.
 */
package imaging;

import android.graphics.Bitmap;

public class BitmapScaler {
    public static Bitmap scale(Bitmap src, int w, int h) {
        return Bitmap.createScaledBitmap(src, w, h, true);
    }
}
