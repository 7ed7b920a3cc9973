/*
 * Attaches a PagerSnapHelper at construction and tracks the snapped page. The position is saved
 * when a drag starts, and each listener gets that position and the new one when scrolling goes
 * idle.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.CustomUIViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView that settles on one page at a time and tells its listeners when a scroll ends on
 * another page than it started from.
 */
public class RecyclerViewPager extends RecyclerView {
    /**
     * Null until set from outside; while it is null no listener is called, and
     * positionBeforeScroll changes only when a drag starts.
     */
    public List<OnPageChangedListener> onPageChangedListeners;
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    public int positionBeforeScroll = -1;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public int getCurrentPosition() {
        View page = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        // Returns -1 when there is no layout manager or no snapped view, as in an empty list.
        return page == null ? -1 : getChildAdapterPosition(page);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            positionBeforeScroll = getCurrentPosition();
        } else if (state == SCROLL_STATE_IDLE && onPageChangedListeners != null) {
            int position = getCurrentPosition();
            for (OnPageChangedListener listener : onPageChangedListeners) {
                // Called at every idle; the two positions can be equal when a drag ends on the
                // page it started from.
                listener.onPageChanged(positionBeforeScroll, position);
            }
            // Kept as the starting position for a scroll that begins without a drag.
            positionBeforeScroll = position;
        }
    }

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }
}
