/*
 * Orders Wallpaper items by id, parsed as an integer, from largest to smallest; the fragment's
 * observer uses it when sortWallpapers is set. The fragment passed in is not kept.
 */
package app.wallpaper.list;

import model.Wallpaper;

import java.util.Comparator;

public class WallpaperIdComparator implements Comparator {
    public WallpaperIdComparator(DoubleWallFragment fragment) {
    }

    @Override  // java.util.Comparator
    public int compare(Object first, Object second) {
        Wallpaper wallpaper = (Wallpaper) first;
        Wallpaper wallpaper2 = (Wallpaper) second;
        return Integer.parseInt(wallpaper2.id) - Integer.parseInt(wallpaper.id);
    }
}
