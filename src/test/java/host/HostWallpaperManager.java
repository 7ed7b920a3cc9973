package host;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Host part: the device's wallpaper service. Robolectric 4.18.1's own WallpaperManager shadow cannot load on SDK 35
 * (it names an API 36 class), so this one keeps what the service keeps: the live wallpaper chosen in the system
 * picker (set by a test, as the user would) and the images set per screen.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {
    public static WallpaperInfo liveWallpaper;
    public static final Map<Integer, Bitmap> images = new HashMap<>();

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return liveWallpaper;
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
        for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
            if ((which & flag) != 0) images.put(flag, bitmap);
        }
        return 1;
    }

    @Implementation
    protected void setWallpaperOffsetSteps(float xStep, float yStep) {
    }

    @Resetter
    public static void reset() {
        liveWallpaper = null;
        images.clear();
    }
}
