/*
 * Each engine passes the wallpaper surface's lifecycle on to its own EdgeLightPreviewView, which
 * is created with the service as its context.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * The edge-lighting live wallpaper. Each engine draws through an EdgeLightPreviewView: the system
 * preview from the "_temp" keys being edited, the set wallpaper from the keys Apply stored.
 */
public class EdgeLightWallService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new EdgeLightEngine();
    }

    public class EdgeLightEngine extends Engine {
        public final EdgeLightPreviewView renderer = new EdgeLightPreviewView(EdgeLightWallService.this, null);

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The suffix is set in onCreate, which runs before any surface callback, so the
            // renderer has it before it first draws.
            renderer.keySuffix = isPreview() ? "_temp" : "";
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            renderer.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderer.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The engine's visibility reaches the renderer as VISIBLE or INVISIBLE, with the
            // renderer itself passed as the changed view.
            renderer.onVisibilityChanged(renderer, visible ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The renderer lets go of the surface before super finishes destroying it.
            renderer.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }
    }
}
