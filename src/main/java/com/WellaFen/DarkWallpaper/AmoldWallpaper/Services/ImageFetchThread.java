package com.WellaFen.DarkWallpaper.AmoldWallpaper.Services;

import model.WallpaperItem;

/**
 * Starts the remote image request off the calling thread.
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
            AutoWallService.WallpaperEngine.loadRemoteImage(task.engine, entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared whether or not loadRemoteImage threw.
        task.engine.getService().imageLoading = false;
    }
}
