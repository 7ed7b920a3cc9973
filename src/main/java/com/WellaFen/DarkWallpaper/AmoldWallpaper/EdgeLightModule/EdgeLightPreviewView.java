package com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import helpers.MathUtils;

import app.util2.WallpaperConstants;
import loader.ImageLoader;
import prefs.PrefsHelper;

/**
 * Draws an animated gradient border along the screen edges, with an optional notch and background
 * image, and paints black outside the border. It redraws continuously while visible.
 */
public class EdgeLightPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int DEFAULT_VALUE = 0;

    public SurfaceHolder surfaceHolder;
    public Handler handler = new Handler();
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint imagePaint;
    public Path clipPath;
    public Path edgePath;

    public int width;
    public int height;
    public long visibleSince = 0;
    public long unlockTime = 0;
    public boolean lockedOnShow;
    public boolean isVisible;
    public boolean isSurfaceReady = false;
    public boolean isLocked;
    public boolean isLandscape;
    public ColorMatrix saturationMatrix, scaleMatrix;
    public Bitmap backgroundImage;
    public SweepGradient gradient;
    public PrefsHelper prefs;
    /** "_temp" for the settings preview; EdgeLightWallService sets "" to draw the applied keys. */
    public String keySuffix = "_temp";
    public SharedPreferences.OnSharedPreferenceChangeListener spChanged;

    public EdgeLightPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSharedPref();
        getHolder().addCallback(this);
    }

    private PrefsHelper getSharedPref() {
        if (prefs == null) {
            prefs = PrefsHelper.getInstance(getContext());
        }
        return prefs;
    }

    /**
     * All values are in pixels and are taken from width and height, which are set in
     * surfaceChanged. The notch width pref stores half the width. The fullness pref is a
     * percentage, so at 100 ellipseWidth is 0. Example: w=1080, radiusTop=40 and a notch pref of
     * 100 give notchWidth=200, midDiff=1000 and cornerX=400.
     */
    public void updatePath() {
        // The radius of the arcs on the top and bottom of the screen
        float radiusTop = prefs.preferences.getInt("radiustop" + keySuffix, DEFAULT_VALUE);
        float radiusBtm = prefs.preferences.getInt("radiusbottom" + keySuffix, DEFAULT_VALUE);
        float notchHeight = prefs.preferences.getInt("notchheight" + keySuffix, DEFAULT_VALUE);
        float notchWidth = prefs.preferences.getInt("notchwidth" + keySuffix, DEFAULT_VALUE) * 2.0f;
        float notchRadiusTop = prefs.preferences.getInt("notchradiustop" + keySuffix, DEFAULT_VALUE);
        float notchRadiusBtm = prefs.preferences.getInt("notchradiusbottom" + keySuffix, DEFAULT_VALUE);
        float notchFullness = prefs.preferences.getInt("notchfullnessbottom" + keySuffix, DEFAULT_VALUE) / 100.0f;
        float w = width,//Measurements
                h = height,
                midDiff = w - 2 * radiusTop,//Width required to fill in between top border
                cornerX = (midDiff - notchWidth) / 2,//Space between corner and start of notch
                ellipseWidth = (1 - notchFullness) * notchRadiusBtm;//Width of semicircle before taking circular arc into account
        edgePath = new Path();
        // Every later segment is relative, so each segment's position depends on all the ones
        // before it. Reordering or resizing one shifts the rest.
        edgePath.moveTo(w - 1, radiusTop - 1);//Start at right corner
        edgePath.rQuadTo(0, -radiusTop, -radiusTop, -radiusTop);//Top right corner
        if (isLandscape || !prefs.preferences.getBoolean("enablenotch" + keySuffix, false)) {//Go straight across in landscape or without a notch
            edgePath.rLineTo(-(w - 2 * radiusTop), 0);//Straight across to start of top left corner
        } else {//Add a notch, most code above is centered on the notch
            edgePath.rLineTo(-cornerX + notchRadiusTop, 0);//Straight across to right edge of notch
            edgePath.rQuadTo(-notchRadiusTop, 0, -notchRadiusTop, notchRadiusTop);//Top right corner of notch
            edgePath.rLineTo(0, notchHeight - notchRadiusTop - notchRadiusBtm);//Straight down to bottom right corner of notch
            edgePath.rQuadTo(-ellipseWidth, notchRadiusBtm - ellipseWidth, -notchRadiusBtm, notchRadiusBtm);//Bottom right corner of notch
            edgePath.rLineTo(-notchWidth + 2 * notchRadiusBtm, 0);//Straight across bottom of notch
            edgePath.rQuadTo(ellipseWidth - notchRadiusBtm, -ellipseWidth, -notchRadiusBtm, -notchRadiusBtm);//Bottom left corner of notch
            edgePath.rLineTo(0, -notchHeight + notchRadiusTop + notchRadiusBtm);//Straight up to top left corner of notch
            edgePath.rQuadTo(0, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);//Top left corner of notch
            edgePath.rLineTo(-cornerX + notchRadiusTop, 0);//Straight across to top left corner of edge
        }
        edgePath.rQuadTo(-radiusTop, 0, -radiusTop, radiusTop);//Top left corner
        edgePath.rLineTo(0, h - (radiusTop + radiusBtm));//Straight down to bottom left corner
        edgePath.rQuadTo(0, radiusBtm, radiusBtm, radiusBtm);//Bottom left corner
        edgePath.rLineTo(w - (2 * radiusBtm), 0);//Straight across bottom
        edgePath.rQuadTo(radiusBtm, 0, radiusBtm, -radiusBtm);//Bottom right corner
        edgePath.rLineTo(0, -(h - (radiusTop + radiusBtm)));//Straight up to top right corner

        edgePath.close();//Go back to start point
        //Create clipping path around the whole screen, except the area defined by edgePath
        clipPath = new Path(edgePath);
        // The inverse even-odd fill covers everything outside edgePath, which is the area painted
        // black.
        clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }

    public final void updateShader() {
        int colorIndex = prefs.preferences.getInt("selected_color" + keySuffix, DEFAULT_VALUE);
        int[] colors = WallpaperConstants.gradientPalettes.get(colorIndex).colors;
        // The gradient centre is the middle of the portrait-oriented surface. strokePaint must
        // already exist, so this only works after surfaceChanged has created it.
        gradient = new SweepGradient(width / 2, height / 2, colors, null);
        strokePaint.setShader(gradient);
    }

    public final float interpolate(float min, float max, float amount) {
        return MathUtils.lerp(max, min, amount, min);
    }

    /**
     * Returns 0 while locked and 1 if the screen was locked when shown. Otherwise it ramps from 0
     * to 1 after an unlock. Elapsed nanoseconds are cut to whole milliseconds first, so 60 ms into
     * the 120 ms ramp gives 0.5.
     */
    public final float getAnimationProgress() {
        if (isLocked) {
            return 0.0f;//Locked
        }
        if (lockedOnShow) {
            return 1.0f;//Was locked when shown
        }
        // 200000000 ns is 200 ms. An unlockTime still at 0 gives a negative difference here, and
        // the huge elapsed time then yields 1.
        if (unlockTime - visibleSince < 200000000) {
            //Unlocked right after showing: short transition
            return Math.min(1.0f, (System.nanoTime() - unlockTime) / 1000000 / 120.0f);
        }
        //Otherwise a longer transition
        return Math.min(1.0f, (System.nanoTime() - unlockTime) / 1000000 / 500.0f);

    }

    public Runnable drawLoop = new Runnable() {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            // The loop ends itself here; only onVisibilityChanged and surfaceCreated post it again.
            if (!isVisible || !isSurfaceReady) {
                //Abandon if not visible or the surface is gone
                return;
            }

            // Any Exception or Error skips the repost below, so drawing stops until the next
            // visibility change or new surface.
            try {
                checkKeyguard();
                Canvas canvas = surfaceHolder.getSurface().lockHardwareCanvas();

                if (isLandscape) {
                    // Drawing always uses portrait coordinates. Rotating by -90 and shifting down
                    // by width (the landscape screen height) puts the result back on screen.
                    Matrix matrix = new Matrix();
                    matrix.preRotate(-90);
                    //noinspection SuspiciousNameCombination
                    matrix.postTranslate(0, width);
                    canvas.setMatrix(matrix);
                }

                // The stroke starts growing 300 ms after showing. The value is clamped to 0..1000
                // as the overshoot input, so 800 ms after showing gives 500, which is 0.5.
                int msSinceShow = (int) ((System.nanoTime() - (visibleSince + 300000000)) / 1000000);
                int clampedMs = Math.max(Math.min(msSinceShow, 1000), 0);
                int lockedStroke = prefs.preferences.getInt("bordersizelockscreen" + keySuffix, DEFAULT_VALUE);
                int unLockedStroke = prefs.preferences.getInt("bordersize" + keySuffix, DEFAULT_VALUE);
                //Stroke width slowly animates into view after the screen shows, and animates a little if unlocked
                float strokeWidth = interpolate(lockedStroke, unLockedStroke, getAnimationProgress()) * new OvershootInterpolator().getInterpolation(clampedMs / 1000.0f);

                // CLEAR is used because the surface keeps the previous frame's pixels.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//Clear screen

                if (backgroundImage != null && prefs.preferences.getBoolean("enableimage" + keySuffix, false)) {
                    // The image is centred. Desaturation prefs are percentages, so 30 becomes
                    // saturation 0.7.
                    float leftPos = (width - backgroundImage.getWidth()) / 2,
                            topPos = (height - backgroundImage.getHeight()) / 2,
                            lockedSaturation = 1 - prefs.preferences.getInt("imagedesaturationlocked" + keySuffix, DEFAULT_VALUE) / 100.0f,
                            unlockedSaturation = 1 - prefs.preferences.getInt("imagedesaturationunlocked" + keySuffix, DEFAULT_VALUE) / 100.0f,
                            lockedOpacity = prefs.preferences.getInt("imagevisibilitylocked" + keySuffix, DEFAULT_VALUE) / 100.0f,
                            unlockedOpacity = prefs.preferences.getInt("imagevisibilityunlocked" + keySuffix, DEFAULT_VALUE) / 100.0f,
                            opacity = interpolate(lockedOpacity, unlockedOpacity, getAnimationProgress());

                    // setSaturation resets the matrix, so the postConcat below never builds up
                    // from frame to frame.
                    saturationMatrix.setSaturation(interpolate(lockedSaturation, unlockedSaturation, getAnimationProgress()));
                    // Only RGB is scaled, so lower opacity darkens the image toward black while
                    // alpha stays unchanged.
                    scaleMatrix.setScale(opacity, opacity, opacity, 1);
                    saturationMatrix.postConcat(new ColorMatrix(scaleMatrix));

                    imagePaint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));

                    canvas.drawBitmap(backgroundImage, leftPos, topPos, imagePaint);
                }

                //A higher cycle speed setting gives a shorter cycle
                double cycleLength = Math.pow(21 - prefs.preferences.getInt("cyclespeed" + keySuffix, DEFAULT_VALUE), 1.3);
                //Continue animating based on the time since the view was first visible
                double phase = msSinceShow / cycleLength;
                //Slowly rotate the gradient center
                Matrix matrix = new Matrix();
                // phase is in degrees. A cycle speed of 20 gives 1 degree per ms, and 0 gives
                // about 52 ms per degree. Settings above 21 raise a negative base to 1.3, which
                // gives NaN.
                matrix.preRotate((float) phase, width / 2, height / 2);
                gradient.setLocalMatrix(matrix);
                strokePaint.setStrokeWidth(strokeWidth);
                //Only draw the stroke if it's high enough to matter
                if (strokeWidth > 0.001f) {
                    // The stroke is centred on the path, and the fill drawn next covers its outer
                    // half. Keep this order.
                    canvas.drawPath(edgePath, strokePaint);
                }
                //Draw fill
                canvas.drawPath(clipPath, fillPaint);
                surfaceHolder.getSurface().unlockCanvasAndPost(canvas);
                handler.post(drawLoop);
            } catch (Exception | Error ignored) {
            }
        }
    };

    @SuppressLint("WrongConstant")
    public final void checkKeyguard() {
        //Check if it the lock screen is up, and if it was just unlocked
        KeyguardManager keyguard = ((KeyguardManager) getContext().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE));

        if (keyguard.inKeyguardRestrictedInputMode()) {
            //Locked
            isLocked = true;
        } else if (isLocked) {
            //Was locked, just unlocked
            isLocked = false;
            // unlockTime is updated only on a locked-to-unlocked change, not on every frame while
            // unlocked.
            unlockTime = System.nanoTime();
        }

    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The draw loop also needs surfaceHolder and the paints from surfaceChanged. If they are
        // still null, the caught exception simply ends the loop, and surfaceCreated posts it again.
        isVisible = (visibility == VISIBLE);//The animation should only run if its view is visible

        if (isVisible) {
            //Started being visible
            isSurfaceReady = true;
            visibleSince = System.nanoTime();
            checkKeyguard();
            lockedOnShow = isLocked;

            // While locked, unlockTime is cleared so the ramp starts fresh from the next real
            // unlock.
            if (isLocked) {
                unlockTime = 0;
            }
            handler.post(drawLoop);
        } else {
            //Stopped being visible
            isSurfaceReady = false;
            handler.removeCallbacks(drawLoop);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The parameters shadow the fields, so the fields must be written through this.
        surfaceHolder = holder;

        // Swapping width and height lets updatePath and updateShader always build in portrait;
        // drawLoop rotates the result back.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //Landscape
            this.width = height;//Swap width/height
            this.height = width;
            isLandscape = true;
        } else {
            //Portrait
            this.width = width;
            this.height = height;
            isLandscape = false;
        }
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        imagePaint = new Paint();
        imagePaint.setColor(Color.WHITE);
        saturationMatrix = new ColorMatrix();
        scaleMatrix = new ColorMatrix();
        // Both matrices are identity here, so the initial filter leaves the image unchanged.
        saturationMatrix.postConcat(scaleMatrix);
        imagePaint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
        updateShader();
        //Reinitialize if something has changed
        prefs.preferences.unregisterOnSharedPreferenceChangeListener(spChanged);
        spChanged = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                  String key) {
                // Any notch, corner or colour pref change rebuilds both the shader and the path.
                if (key.equals("enablenotch" + keySuffix) || key.equals("radiustop" + keySuffix) ||
                        key.equals("radiusbottom" + keySuffix) || key.equals("notchwidth" + keySuffix) ||
                        key.equals("notchheight" + keySuffix) || key.equals("notchradiustop" + keySuffix) ||
                        key.equals("notchradiusbottom" + keySuffix) || key.equals("notchfullnessbottom" + keySuffix) ||
                        key.equals("selected_color" + keySuffix)) {
                    synchronized (this) {
                        updateShader();
                        updatePath();
                    }
                }
                //Reinitialize bitmap if the image has changed
                else if (key.equals("hasnewimage" + keySuffix)) {
                    // A new bitmap is loaded only when the flag reads true.
                    if (prefs.preferences.getBoolean("hasnewimage" + keySuffix, false)) {
                        prefs.preferences.edit().putBoolean("hasnewimage" + keySuffix, false).apply();
                        backgroundImage = new ImageLoader().loadBitmap(getContext().getApplicationContext());
                    }
                }
            }
        };
        prefs.preferences.registerOnSharedPreferenceChangeListener(spChanged);
        updatePath();
        // The image is loaded again on every surface change, replacing any earlier bitmap.
        backgroundImage = new ImageLoader().loadBitmap(getContext().getApplicationContext());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        isSurfaceReady = true;
        if (isVisible) {
            handler.removeCallbacks(drawLoop);
            handler.post(drawLoop);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (handler != null) {
            handler.removeCallbacks(drawLoop);
        }
        isSurfaceReady = false;

    }
}
