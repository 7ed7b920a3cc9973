/*
 * Receives each new wallpaper response from LiveData and hands it to a CategoryLoadTask run on the
 * activity's UI thread.
 */
package app.ui.ads;

import androidx.lifecycle.Observer;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CategoryLoadTask;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CategoryPreferenceActivity;
import model.WallpaperResponse;

/**
 * Small observer that posts category load work to the UI thread.
 */
public class CategoryLiveDataObserver implements Observer<WallpaperResponse> {
    public final CategoryPreferenceActivity activity;

    public CategoryLiveDataObserver(CategoryPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WallpaperResponse wallpaperResponse) {
        // A finishing activity drops the update, so no load work runs against a closing screen.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new CategoryLoadTask(activity, wallpaperResponse));
        }
    }
}
