/*
 * Runnable that calls HomeActivity.fadeIn on the given text view, so the fade can be posted rather
 * than called directly.
 */
package app.ui.ads;

import android.widget.TextView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;

public class HomeTextUpdateTask implements Runnable {
    public final HomeActivity activity;
    public final TextView view;

    public HomeTextUpdateTask(HomeActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        HomeActivity.fadeIn(activity, view);
    }
}
