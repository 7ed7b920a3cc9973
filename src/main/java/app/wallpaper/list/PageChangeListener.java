/*
 * Moves the hint animation when the pager changes page: it resets the page being left and
 * schedules the animation on the page that was reached. Either holder is null when that item is
 * not laid out, and that step is then skipped.
 */
package app.wallpaper.list;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.CustomUIViews.RecyclerViewPager;

public class PageChangeListener implements RecyclerViewPager.OnPageChangedListener {
    public final DoubleWallFragment fragment;

    public PageChangeListener(DoubleWallFragment doubleWallFragment) {
        this.fragment = doubleWallFragment;
    }

    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        // A report of the same position is ignored, so the current item's pending animation is not
        // reset and restarted.
        if (oldPosition == newPosition) {
            return;
        }
        RecyclerView.ViewHolder oldHolder = fragment.wallpaperPager.findViewHolderForAdapterPosition(oldPosition);
        if (oldHolder != null) {
            fragment.resetItemAnimation(oldHolder.itemView, oldPosition);
        }
        RecyclerView.ViewHolder newHolder = fragment.wallpaperPager.findViewHolderForAdapterPosition(newPosition);
        if (newHolder != null) {
            fragment.scheduleItemAnimation(newHolder.itemView, newPosition);
        }
        Log.d("test", "oldPosition:" + oldPosition + " newPosition:" + newPosition);
    }
}
