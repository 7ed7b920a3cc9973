package base;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.ActivityVideoDetail;

import app.util2.AppUtils;

/**
 * The review step after a live wallpaper is set: action 0 asks for a review, action 1 shows the
 * success dialog.
 */
public class DelayedAction implements Runnable {
    public final ActivityVideoDetail activity;
    public final int action;

    public DelayedAction(ActivityVideoDetail activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        if (action == 0) {
            AppUtils.requestReview(activity, false);
        } else {
            activity.showAdDialog();
        }
    }
}
