/*
 * Receives the bitmap Glide fetched for the engine and saves it to the auto file. It stores that
 * path under the preview or the normal key so that loadWallpapers finds it, makes the bitmap the
 * engine's only frame and redraws. Finally it records the change time and zeroes lastChangeTime
 * and changeDue, so the next visibility check rereads the stored time.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.Services;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class CacheImageTarget extends SimpleTarget<Bitmap> {

    public final AutoWallService.WallpaperEngine engine;

    public CacheImageTarget(AutoWallService.WallpaperEngine engine, int width, int height) {
        super(width, height);
        this.engine = engine;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        try {
            if (engine.bitmaps != null) {
                engine.bitmaps.clear();
            }
            // A null path from a failed save leaves the stored paths unchanged, yet the bitmap is
            // still shown and the change time still recorded. Any exception skips all the
            // remaining steps.
            String path = AutoWallService.WallpaperEngine.saveBitmapToFile(engine, resource);
            if (!TextUtils.isEmpty(path)){
                if (engine.isPreview()){
                    engine.settings.preferences.edit().putString("images_temp", path).commit();
                }else {
                    engine.settings.preferences.edit().putString("images", path).commit();
                }
            }
            engine.currentIndex = 0;
            if (engine.bitmaps != null) {
                engine.bitmaps.clear();
                engine.bitmaps.add(resource);
            }
            engine.drawFrame();

        if (engine.isPreview()){
            engine.settings.saveAutoChangeTimeTemp();
        }else {
            engine.settings.saveAutoChangeTime();
        }
        engine.getService().lastChangeTime = 0;
        engine.changeDue = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
