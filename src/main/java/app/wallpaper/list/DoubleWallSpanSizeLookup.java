package app.wallpaper.list;

import androidx.recyclerview.widget.GridLayoutManager;

public class DoubleWallSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final LiveWallpaperFragment owner;

    public DoubleWallSpanSizeLookup(LiveWallpaperFragment owner) {
        this.owner = owner;
    }

    /**
     * Banner and ad items take 3 spans and all others take 1. An empty list, an index
     * outside it, or any exception falls back to 1.
     */
    @Override
    public int getSpanSize(int p) {
        int r = 0;
        try {
            if (owner.wallpapers != null && owner.wallpapers.size() > 0 && owner.wallpapers.get(p).isBanner) {
                r = 3;
            } else if (owner.wallpapers != null && owner.wallpapers.size() > 0 && owner.wallpapers.get(p).isAd) {
                r = 3;
            } else {
                r = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = 1;
        }
        return r;
    }
}
