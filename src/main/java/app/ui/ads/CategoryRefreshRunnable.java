/*
 * Hides the activity's progress indicator, then applies the chosen interests through the static
 * applyInterests, so the indicator is gone before that work starts.
 */
package app.ui.ads;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CategoryPreferenceActivity;

/**
 * Dismisses the progress indicator and applies the chosen interests.
 */
public class CategoryRefreshRunnable implements Runnable {
    public final CategoryPreferenceActivity activity;

    public CategoryRefreshRunnable(CategoryPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
        CategoryPreferenceActivity.applyInterests(activity);
    }
}
