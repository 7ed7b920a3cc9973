package app.wallpaper.list;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Banner and ad rows take 3 spans, the full width of WallListFragment's 3-column grid; wallpaper
 * rows take 1.
 */
public class ShuffleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final WallListFragment owner;

    public ShuffleSpanSizeLookup(WallListFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getSpanSize(int position) {
        return owner.items.get(position).isBanner || owner.items.get(position).isAd ? 3 : 1;
    }
}
