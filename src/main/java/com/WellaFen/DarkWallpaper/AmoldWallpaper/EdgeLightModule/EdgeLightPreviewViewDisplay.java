/*
 * Draws an animated edge-light preview on a SurfaceView: a screen outline with rounded corners and
 * an optional notch, stroked with a rotating sweep gradient over an optional image, with
 * everything outside the outline painted black. surfaceChanged sizes the view, builds paints,
 * gradient, path and image, and registers a preference listener that rebuilds them. Visibility
 * changes start or stop a draw loop that reposts itself on a Handler. Each frame reads the lock
 * state and preferences and blends border width and image colour between locked and unlocked
 * values by a fade progress. The frame code relies on fields first set in surfaceChanged.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import prefs.PrefsHelper;

import com.black.wallpaper.amold.dark.wallpaper.R;

import imaging.BitmapScaler;
import app.util2.AppUtils;

/**
 * Surfaceview which displays the preview in the intro
 */
public class EdgeLightPreviewViewDisplay extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Set in surfaceCreated and surfaceChanged; each frame locks and posts its canvas through it.
     */
    public SurfaceHolder surfaceHolder;

    /**
     * Always in portrait terms: in landscape, surfaceChanged swaps the surface's width and height
     * into these.
     */
    public int screenWidth, screenHeight;
    public boolean landscape, locked;

    public PrefsHelper prefs;
    public Paint fillPaint, strokePaint, imagePaint;
    /**
     * Reused every frame; setSaturation resets saturationMatrix each time, so the postConcat in
     * the draw loop does not pile up across frames.
     */
    public ColorMatrix saturationMatrix, scaleMatrix;
    public SweepGradient sweepGradient;

    public Path edgePath, clipPath;
    public Bitmap image;
    public SharedPreferences.OnSharedPreferenceChangeListener changeListener;
    /**
     * Default for every int preference, and through INITIAL_VALUE == 1 a false default for boolean
     * ones.
     */
    public static final int INITIAL_VALUE = 0;

    public EdgeLightPreviewViewDisplay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        getSharedPref();
        getHolder().addCallback(this);
    }

    /**
     * Fetches the PrefsHelper singleton once; the constructor calls this so prefs is set before
     * any surface or visibility callback uses it.
     */
    private PrefsHelper getSharedPref() {
        if (prefs == null) {
            prefs = PrefsHelper.getInstance(getContext());
        }
        return prefs;
    }

    /**
     * Builds the outline in portrait coordinates from the top-right corner: left along the top,
     * down the left side, right along the bottom and up the right side. The notch is a detour
     * inside the top edge. The notch width preference is doubled, and the detour always covers
     * notchOuter horizontally, as the straight branch does. Example: w = 1080, topRadius = 100 and
     * a notch width of 100 give notchOuter = 880, notchWidth = 200 and cornerX = 340.
     */
    public void buildEdgePath() {
        final float topRadius = prefs.preferences.getInt("radiustop_temp_intro", INITIAL_VALUE);
        final float bottomRadius = prefs.preferences.getInt("radiusbottom_temp_intro", INITIAL_VALUE);
        final float notchHeight = prefs.preferences.getInt("notchheight_temp_intro", INITIAL_VALUE);
        final float notchWidth = prefs.preferences.getInt("notchwidth_temp_intro", INITIAL_VALUE) * 2;
        final float notchTopRadius = prefs.preferences.getInt("notchradiustop_temp_intro", INITIAL_VALUE);
        final float notchBottomRadius = prefs.preferences.getInt("notchradiusbottom_temp_intro", INITIAL_VALUE);
        final float notchFullnessMultiplier = prefs.preferences.getInt("notchfullnessbottom_temp_intro", INITIAL_VALUE) / 100f;

        float w = screenWidth;
        float h = screenHeight;
        float notchOuter = w - (topRadius + topRadius);
        float cornerX = (notchOuter - notchWidth) / 2;
        // A fullness of 100 gives 0, which puts the notch corners' control points straight below
        // or above their start. Lower values move them sideways by up to notchBottomRadius.
        float notchFullness = (1 - notchFullnessMultiplier) * notchBottomRadius;
        edgePath = new Path();
        // Starts one pixel inside the right and top edges.
        edgePath.moveTo(w - 1, topRadius - 1);
        edgePath.rQuadTo(0, -topRadius, -topRadius, -topRadius);
        if (!landscape && prefs.preferences.getBoolean("enablenotch_temp_intro", INITIAL_VALUE == 1)) {
            edgePath.rLineTo(-cornerX + notchTopRadius, 0);
            edgePath.rQuadTo(-notchTopRadius, 0, -notchTopRadius, notchTopRadius);
            edgePath.rLineTo(0, notchHeight - notchTopRadius - notchBottomRadius);
            edgePath.rQuadTo(-notchFullness, notchBottomRadius - notchFullness, -notchBottomRadius, notchBottomRadius);
            edgePath.rLineTo(-notchWidth + notchBottomRadius + notchBottomRadius, 0);
            edgePath.rQuadTo(-notchBottomRadius + notchFullness, -notchFullness, -notchBottomRadius, -notchBottomRadius);
            edgePath.rLineTo(0, -notchHeight + notchTopRadius + notchBottomRadius);
            edgePath.rQuadTo(0, -notchTopRadius, -notchTopRadius, -notchTopRadius);
            edgePath.rLineTo(-cornerX + notchTopRadius, 0);
        } else {
            edgePath.rLineTo(-notchOuter, 0);
        }
        edgePath.rQuadTo(-topRadius, 0, -topRadius, topRadius);
        edgePath.rLineTo(0, h - (topRadius + bottomRadius));
        edgePath.rQuadTo(0, bottomRadius, bottomRadius, bottomRadius);
        edgePath.rLineTo(w - (bottomRadius + bottomRadius), 0);
        edgePath.rQuadTo(bottomRadius, 0, bottomRadius, -bottomRadius);
        edgePath.rLineTo(0, -(h - (topRadius + bottomRadius)));
        edgePath.close();

        // The inverse fill type makes filling this path cover everything outside the outline.
        // Drawn black last in each frame, it masks the image and the outer half of the stroke.
        clipPath = new Path(edgePath);
        clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }

    /**
     * A sweep around the screen centre; its first and last colours match, so the colour does not
     * jump where the sweep wraps.
     */
    public final void createGradient() {
        int[] colors = {Color.parseColor("#ffe243"), Color.parseColor("#ff6a98"), Color.parseColor("#9a4dff"), Color.parseColor("#56beff"), Color.parseColor("#ffe243")};
        sweepGradient = new SweepGradient(screenWidth / 2, screenHeight / 2, colors, null);
        strokePaint.setShader(sweepGradient);
    }

    /**
     * Passes its arguments to MathUtils.lerp as stop, start, fraction, start. Callers pass the
     * locked value as start, the unlocked value as stop and the fade progress as fraction.
     */
    public final float lerp(final float start, final float stop, final float fraction) {
        return MathUtils.lerp(stop, start, fraction, start);
    }

    /**
     * Returns a value between 0 and 1 representing the current state of the fading in or out
     * animation.
     */
    public final float getFadeProgress() {
        if (locked) {
            // Locked, animation is at 0%
            return 0f;
        }
        if (startedLocked) {
            // Became visible while locked, animation is at 100%
            return 1f;
        }

        // Example: unlocked 50 ms after becoming visible uses the 120 ms curve, so 60 ms after
        // unlock this returns 0.5. Under the 500 ms curve, 250 ms gives 0.5.
        if (unlockTime - visibleStartTime < 200_000_000L) {
            // Unlocked less than 200ms after becoming visible: fast animation
            return Math.min(1f, (System.nanoTime() - unlockTime) / 1_000_000L / 120f);
        } else {
            // Unlocked later: slow animation
            return Math.min(1f, (System.nanoTime() - unlockTime) / 1_000_000L / 500f);

        }
    }

    /**
     * Sizes the image from the screen width reported by AppUtils. Example: width 1080 gives 1080 -
     * 469.6 = 610 and 610 * 1.77 = 1079. Width 2000 gives 1130 by 2000, which passes the 1900
     * check and becomes 1330 by 2200.
     */
    public void loadImage() {

        Context mContext = (getContext().getApplicationContext());
        double screenSize = AppUtils.getScreenWidth(mContext);
        int dm_width = (int) (screenSize - screenSize / 2.3);
        int dm_height;

        dm_height = (int) (dm_width*1.77);
        if(dm_height >= 1900){
            dm_width = dm_width + 200;
            dm_height = dm_height + 200;
        }

        image = BitmapScaler.scale(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_intro_edge), dm_width, dm_height);

    }


    /**
     * One frame per run: it clears the canvas, then draws the image, then the gradient stroke,
     * then the black outer mask, and posts itself again. It does nothing once the view is hidden
     * or the surface is gone.
     */
    public Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            if (!visible || !surfaceReady) {
                // not visible or the surface is not ready
                return;
            }
            try {
                // Refreshed first, so an unlock during the loop sets unlockTime before
                // getFadeProgress reads it.
                updateLockState();
                Canvas c = surfaceHolder.getSurface().lockHardwareCanvas();
                if (landscape) {
                    // Rotating by -90 and shifting down by screenWidth maps portrait (x, y) to (y,
                    // screenWidth - x). This lets the portrait path and image fill the landscape
                    // surface.
                    Matrix rotate90 = new Matrix();
                    rotate90.preRotate(-90);
                    rotate90.postTranslate(0, screenWidth);
                    c.setMatrix(rotate90);
                }
                // Milliseconds since becoming visible, minus a 300ms delay
                int time = (int) ((System.nanoTime() - (visibleStartTime + 300_000_000L)) / 1_000_000L);
                int clampedTime = Math.max(Math.min(time, 1_000), 0);
                float fraction = clampedTime / 1_000f;
                // Time is clamped to 0..1000 ms first, so the border stays at 0 for the first 300
                // ms. It then grows past full width and settles back at full width after one
                // second.
                fraction = new OvershootInterpolator().getInterpolation(fraction);
                float progress = getFadeProgress();

                float border = lerp(prefs.preferences.getInt("bordersizelockscreen_temp_intro", INITIAL_VALUE), prefs.preferences.getInt("bordersize_temp_intro", INITIAL_VALUE), progress);

                border *= fraction;
                // Clears the previous frame, because every layer below is drawn anew.
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (image != null && prefs.preferences.getBoolean("enableimage_temp_intro", INITIAL_VALUE == 1)) {
                    // Draw the image
                    float x = (screenWidth - image.getWidth()) / 2;
                    float y = (screenHeight - image.getHeight()) / 2;

                    float desaturationLocked = prefs.preferences.getInt("imagedesaturationlocked_temp_intro", INITIAL_VALUE) / 100f;
                    // Preferences hold desaturation in percent, so 30 becomes a saturation of 0.7.
                    desaturationLocked = 1 - desaturationLocked;
                    float desaturationUnlocked = prefs.preferences.getInt("imagedesaturationunlocked_temp_intro", INITIAL_VALUE) / 100f;
                    desaturationUnlocked = 1 - desaturationUnlocked;
                    float visibilityLocked = prefs.preferences.getInt("imagevisibilitylocked_temp_intro", INITIAL_VALUE) / 100f;
                    float visibilityUnlocked = prefs.preferences.getInt("imagevisibilityunlocked_temp_intro", INITIAL_VALUE) / 100f;


                    float desaturation = lerp(desaturationLocked, desaturationUnlocked, progress);
                    float visibility = lerp(visibilityLocked, visibilityUnlocked, progress);
                    saturationMatrix.setSaturation(desaturation);
                    // Scales only RGB, by the visibility fraction, and leaves alpha at 1.
                    scaleMatrix.setScale(visibility, visibility, visibility, 1f);
                    saturationMatrix.postConcat(new ColorMatrix(scaleMatrix));

                    imagePaint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
                    c.drawBitmap(image, x, y, imagePaint);

                }
                // Uses unclamped time, so the gradient keeps turning after the entrance animation
                // ends.
                double cycleTime = time;
                float speed = prefs.preferences.getInt("cyclespeed_temp_intro", INITIAL_VALUE);
                speed = 21 - speed;
                // Turns speed preference s into a divisor of (21 - s)^1.3. At s = 20 the gradient
                // turns one degree per millisecond; at s = 11 the divisor is about 19.95, so about
                // 0.05 degrees per millisecond.
                double divisor = Math.pow(speed, 1.3);
                cycleTime /= divisor;
                Matrix m = new Matrix();
                m.preRotate((float) cycleTime, screenWidth / 2, screenHeight / 2);
                sweepGradient.setLocalMatrix(m);

                strokePaint.setStrokeWidth(border);

                // Skips the stroke while the entrance animation still holds the border at zero.
                if (border > 0.001f) {
                    c.drawPath(edgePath, strokePaint);
                }

                c.drawPath(clipPath, fillPaint);

                surfaceHolder.getSurface().unlockCanvasAndPost(c);
                // Queues the next frame right away; the loop continues until visibility or surface
                // callbacks make run return early.
                handler.post(drawRunnable);
            } catch (Exception | Error e) {
                // Drawing failed; the loop stops until it is posted again
            }
        }
    };
    /**
     * Built without a looper argument, so it uses the looper of the thread that constructs the
     * view; frames and the callbacks that post or remove them share it.
     */
    public Handler handler = new Handler();


    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        if (visible) {
            surfaceReady = true;
            visibleStartTime = System.nanoTime();
            updateLockState();
            // Records whether the preview was shown while locked; getFadeProgress then reports
            // full progress for this showing.
            startedLocked = locked;
            if (locked) {
                // Reset the unlock time when becoming visible while locked
                unlockTime = 0;
            }
            handler.post(drawRunnable);
        } else {
            // Clearing this makes any frame already queued return at once.
            surfaceReady = false;
            handler.removeCallbacks(drawRunnable);
        }
    }


    @SuppressLint("WrongConstant")
    public final void updateLockState() {
        KeyguardManager myKM = (KeyguardManager) getContext().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM.inKeyguardRestrictedInputMode()) {
            locked = true;
        } else {
            if (locked) {
                locked = false;
                unlockTime = System.nanoTime();
            }
        }
    }

    public long visibleStartTime = 0;
    public long unlockTime = 0;
    public boolean visible, startedLocked, surfaceReady = false;


    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        surfaceHolder = holder;
        surfaceReady = true;
        // A view shown before its surface existed, or whose surface was recreated, starts drawing
        // here.
        if (visible) {
            // Removing first keeps a frame already queued by onVisibilityChanged from running a
            // second loop.
            handler.removeCallbacks(drawRunnable);
            handler.post(drawRunnable);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format,
                               final int width, final int height) {
        surfaceHolder = holder;
        // Swaps the values so screenWidth and screenHeight stay portrait-oriented; the draw loop's
        // rotation depends on this.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = height;
            screenHeight = width;
            landscape = true;
        } else {
            screenWidth = width;
            screenHeight = height;
            landscape = false;
        }

        // The paints, matrices, gradient, path and image are rebuilt on every surface change, so
        // they follow the new dimensions.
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
        saturationMatrix.postConcat(scaleMatrix);
        imagePaint.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));

        createGradient();


        // Drops the previous listener before making a new one, so repeated surface changes leave
        // only one registered.
        prefs.preferences.unregisterOnSharedPreferenceChangeListener(changeListener);
        changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
                // Geometry keys rebuild both the gradient and the outline from the current
                // dimensions.
                if (key.equals("enablenotch_temp_intro") ||
                        key.equals("radiustop_temp_intro") ||
                        key.equals("radiusbottom_temp_intro") ||
                        key.equals("notchwidth_temp_intro") ||
                        key.equals("notchheight_temp_intro") ||
                        key.equals("notchradiustop_temp_intro") ||
                        key.equals("notchradiusbottom_temp_intro") ||
                        key.equals("notchfullnessbottom_temp_intro") ||
                        key.equals("selected_color_temp_intro")) {
                    synchronized (this) {
                        createGradient();
                        buildEdgePath();
                    }
                } else if(key.equals("hasnewimage_temp_intro")) {
                    if(prefs.preferences.getBoolean("hasnewimage_temp_intro", INITIAL_VALUE == 1)) {
                        // Clears the flag before loading. That write calls this listener again,
                        // but the flag now reads false, so the image is loaded only once per
                        // request.
                        prefs.preferences.edit().putBoolean("hasnewimage_temp_intro", false).apply();
                        loadImage();
                    }
                }
            }
        };


        prefs.preferences.registerOnSharedPreferenceChangeListener(changeListener);


        buildEdgePath();


        loadImage();


    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Stops the queued frame; surfaceReady keeps a frame already running from reposting.
        if (this.handler != null) {
            this.handler.removeCallbacks(drawRunnable);
        }
        surfaceReady = false;
    }

}
