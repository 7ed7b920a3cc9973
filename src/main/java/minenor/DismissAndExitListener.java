/*
 * Click handler for the exit sheet's confirm button. It always closes the sheet. When the shared
 * state holds a non-null callback, it also finishes the host activity, after clearing static
 * cached responses kept by two list fragments. The callback itself is only null-checked here and
 * is never invoked.
 */
package minenor;

import android.view.View;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;

import app.wallpaper.list.TrendingFragment2;
import app.wallpaper.list.WallListFragment;
import app.util2.AppUtils;

public class DismissAndExitListener implements View.OnClickListener {
    public final ExitDialogState holder;

    public DismissAndExitListener(ExitDialogState holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is not left attached to an activity that is about to
        // finish.
        holder.dialog.dismiss();
        AppUtils.ActionCallback callback = holder.callback;
        if (callback != null) {
            // Precondition: the sheet's activity must be a HomeActivity, or this cast throws.
            HomeActivity homeActivity = (HomeActivity) holder.activity;
            if (!homeActivity.isFinishing()) {
                try {
                    if (homeActivity.fourKFragment != null) {
                        TrendingFragment2.lastResponse = null;
                    }
                    if (homeActivity.liveWallpaperFragment != null) {
                        WallListFragment.cachedResponse = null;
                    }
                } catch (Exception | Error e) {
                }
                // This is still reached if clearing a cache threw, because any exception or error
                // above is swallowed.
                homeActivity.finish();
            }
        }
    }
}
