// Stand-in for the Android-Image-Cropper library: shows an image under a movable crop frame of a fixed aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {
    private Bitmap source, image;
    private int degrees, aspectX = 1, aspectY = 1;
    private boolean fixed;
    // The crop frame, in pixels of the rotated image.
    private final RectF crop = new RectF();
    private float scale = 1, lastX, lastY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dim = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.WHITE);
    }

    public void setImageUriAsync(final Uri uri) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                // Decodes at full size and ignores EXIF orientation, where the library downsamples
                // to the screen and rotates the image upright from EXIF.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap loaded = bitmap;
            main.post(() -> {
                source = loaded;
                setRotatedDegrees(degrees);
            });
        }).start();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        setFixedAspectRatio(true);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        fixed = fixAspectRatio;
        resetCrop();
    }

    public int getRotatedDegrees() {
        return degrees;
    }

    public void setRotatedDegrees(int rotatedDegrees) {
        degrees = rotatedDegrees % 360;
        if (source != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            image = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        resetCrop();
    }

    public Bitmap getCroppedImage() {
        if (image == null) {
            return null;
        }
        int x = (int) crop.left, y = (int) crop.top;
        int w = Math.max(1, Math.min((int) crop.width(), image.getWidth() - x));
        int h = Math.max(1, Math.min((int) crop.height(), image.getHeight() - y));
        return Bitmap.createBitmap(image, x, y, w, h);
    }

    private void resetCrop() {
        if (image != null) {
            float w = image.getWidth(), h = image.getHeight(), cw = w, ch = h;
            if (fixed) {
                ch = w * aspectY / aspectX;
                if (ch > h) {
                    ch = h;
                    cw = h * aspectX / aspectY;
                }
            }
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        float w = image.getWidth(), h = image.getHeight();
        scale = Math.min(getWidth() / w, getHeight() / h);
        canvas.save();
        canvas.translate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(image, 0, 0, paint);
        canvas.drawRect(0, 0, w, crop.top, dim);
        canvas.drawRect(0, crop.bottom, w, h, dim);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, dim);
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, dim);
        frame.setStrokeWidth(3 * getResources().getDisplayMetrics().density / scale);
        canvas.drawRect(crop, frame);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag only moves the frame, kept inside the image; unlike the library, it can't resize
        // the frame from its edges or corners.
        if (image != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
            dx = Math.max(-crop.left, Math.min(dx, image.getWidth() - crop.right));
            dy = Math.max(-crop.top, Math.min(dy, image.getHeight() - crop.bottom));
            crop.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
