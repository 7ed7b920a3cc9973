/*
 * Walks the activity's category list and saves the name of each selected entry through
 * BaseActivity.saveSelectedCategory.
 */
package app.ui.ads;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.BaseActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CategoryPreferenceActivity;

/**
 * Small runnable that saves each selected category.
 */
public class CategoryApplyRunnable implements Runnable {
    public final CategoryPreferenceActivity activity;

    public CategoryApplyRunnable(CategoryPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A null or empty list saves nothing. Any exception or error raised while saving ends
            // the loop without a report.
            if (activity.categories != null && activity.categories.size() > 0) {
                for (int i = 0; i < activity.categories.size(); i++) {
                    if (activity.categories.get(i).selected) {
                        BaseActivity.saveSelectedCategory(activity, activity.categories.get(i).name);
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }
}
