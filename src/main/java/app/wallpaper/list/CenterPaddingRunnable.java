/*
 * Runnable that pads the pager's top and bottom equally, so one item sits vertically centered
 * inside the main container.
 */
package app.wallpaper.list;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.CustomUIViews.RecyclerViewPager;
import com.black.wallpaper.amold.dark.wallpaper.R;

public class CenterPaddingRunnable implements Runnable {
    public final DoubleWallFragment fragment;

    public CenterPaddingRunnable(DoubleWallFragment doubleWallFragment) {
        this.fragment = doubleWallFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Half the height difference: a 1600 px container and a 1000 px item give 300 px of
        // padding on each side. The heights are only valid after layout, so this is posted to a
        // view rather than run directly.
        int height = (this.fragment.getView().findViewById(R.id.viewMain).getHeight() - this.fragment.getView().findViewById(R.id.viewItemHeight).getHeight()) / 2;
        ((RecyclerViewPager) this.fragment.getView().findViewById(R.id.rvmain)).setPadding(0, height, 0, height);
    }
}
