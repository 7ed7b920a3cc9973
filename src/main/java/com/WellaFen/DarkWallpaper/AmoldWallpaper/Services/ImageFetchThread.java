package com.WellaFen.DarkWallpaper.AmoldWallpaper.Services;

import model.WallpaperItem;

/**
 * Hands the remote image request to the engine's main-thread handler, where Glide must start it.
 */
public class ImageFetchThread extends Thread {
    public final AutoWallService.WallpaperEngine.WallListTask task;
    public final WallpaperItem entry;

    public ImageFetchThread(AutoWallService.WallpaperEngine.WallListTask task, WallpaperItem entry) {
        this.task = task;
        this.entry = entry;
    }

    @Override
    public void run() {
        super.run();
        try {
            task.engine.handler.post(() -> AutoWallService.WallpaperEngine.loadRemoteImage(task.engine, entry));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared once the request is handed on, not when the image arrives.
        task.engine.getService().imageLoading = false;
    }
}
