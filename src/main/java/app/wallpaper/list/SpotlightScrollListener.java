/*
 * Scales each visible page by how far it is from the centered slot while the pager scrolls. When
 * scrolling stops, it saves the current position as last_scroll_pos, which DoubleWallFragment
 * restores on a reload. The dragging flag is only set and logged.
 */
package app.wallpaper.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import model.Wallpaper;

public class SpotlightScrollListener extends RecyclerView.OnScrollListener {
    public final DoubleWallFragment fragment;
    /**
     * The largest amount of shrink: page scales range from 0.8 to 1.0.
     */
    public float scaleFactor = 0.19999999F;
    public boolean dragging = false;

    public SpotlightScrollListener(DoubleWallFragment fragment) {
        this.fragment = fragment;
    }

    // Shrinks the pages away from the vertical center of the list
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        try {
            int childCount = recyclerView.getChildCount();
            // The first child's height stands for every item; an empty list throws here, the catch
            // ignores it, and no page is scaled.
            int childHeight = recyclerView.getChildAt(0).getHeight();
            // The top edge of a centered item: a 1600 px pager with 1000 px items gives 300.
            int center = (recyclerView.getHeight() - childHeight) / 2;
            for (int index = 0; index < childCount; index++) {
                View view = recyclerView.getChildAt(index);
                float f = 0.0F;
                // At or above the slot, offset is how many item heights the top has risen past the
                // slot, capped at 1, and scale is 1 - 0.2·offset. Example: top 0, center 300,
                // height 1000 gives offset 0.3 and scale 0.94.
                if (view.getTop() <= center) {
                    float offset;
                    if (view.getTop() >= center - view.getHeight()) {
                        offset = (center - view.getTop()) * 1.0f / view.getHeight();
                    } else {
                        offset = 1.0f;
                    }
                    view.setScaleY(1.0f - this.scaleFactor * offset);
                    view.setScaleX(1.0f - offset * this.scaleFactor);
                } else {
                    // Below the slot, f grows as the top nears the pager height minus center, and
                    // scale is 0.8 + 0.2·f. Example: pager 1600, center 300, top 500, height 1000
                    // gives f = 0.8 and scale 0.96; further down, f stays 0.
                    if (view.getTop() <= recyclerView.getHeight() - center) {
                        f = (recyclerView.getHeight() - center - view.getTop()) * 1.0f / view.getHeight();
                    }
                    view.setScaleY(this.scaleFactor * f + 0.8f);
                    view.setScaleX(f * this.scaleFactor + 0.8f);
                }
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                try {
                    System.out.println("Spotlight Scroll SCROLL_STATE_IDLE ::::" + dragging);
                    dragging = false;
                    // If the current position is outside the list, this lookup throws and the
                    // position is not saved.
                    Wallpaper pkg = fragment.wallpapers.get(fragment.wallpaperPager.getCurrentPosition());

                    try {
                        if (fragment.preferences != null && fragment.wallpaperPager != null) {
                            int currentPosition = fragment.wallpaperPager.getCurrentPosition();
                            // commit() writes to storage at once on the calling thread, so the
                            // position is saved before the next load can read it.
                            fragment.preferences.preferences.edit().putInt("last_scroll_pos", currentPosition).commit();
                        }
                    } catch (Exception ignored) {

                    }
                } catch (Exception | Error ignored) {

                }

                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                try {
                    dragging = true;
                    System.out.println("Spotlight Scroll SCROLL_STATE_DRAGGING ::::" + dragging);
                } catch (Exception | Error ignored) {

                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                try {
                    System.out.println("Spotlight Scroll SCROLL_STATE_SETTLING ::::" + dragging);
                } catch (Exception | Error ignored) {

                }
                break;

        }
    }
}
