package host;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: the device's side of a live wallpaper engine. The system attaches each engine to a surface and tells it
 * whether it runs in the picker's preview; here a test does both: it sets {@link #preview} (via Shadow.extract) and
 * hands its SurfaceHolder to engine.onCreate, which is then the engine's getSurfaceHolder().
 */
@Implements(WallpaperService.Engine.class)
public class HostWallpaperEngine {
    public boolean preview;
    private SurfaceHolder holder;

    @Implementation
    protected void onCreate(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
    }

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return holder;
    }

    @Implementation
    protected boolean isPreview() {
        return preview;
    }
}
