/*
 * Gives banner and ad rows 3 spans and every other row 1 in TrendingFragment2's grid. For example,
 * items [banner, wallpaper, ad] give 3, 1, 3.
 */
package app.wallpaper.list;

import androidx.recyclerview.widget.GridLayoutManager;

public class CategorySpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final TrendingFragment2 owner;

    public CategorySpanLookup(TrendingFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public int getSpanSize(int position) {

        try {
            if (owner.items != null && owner.items.size() > 0 && owner.items.get(position).isBanner) {
                return 3;
            }

            if (owner.items != null && owner.items.size() > 0 && owner.items.get(position).isAd) {
                return 3;
            }
        } catch (Exception e) {
            // An index outside items lands here, and the row falls back to 1 span.
            e.printStackTrace();
        }
        return 1;
    }
}
