/*
 * Each new response replaces the activity's items and refreshes the whole adapter, which reads
 * that same list.
 */
package observers;

import androidx.lifecycle.Observer;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallpaperSetSuccessfullyActivity;

import model.WallpaperResponse;

/**
 * Puts the loaded wallpaper list into the screen's items and redraws its list.
 */
public class LiveDataObserver implements Observer<WallpaperResponse> {
    public final WallpaperSetSuccessfullyActivity activity;

    public LiveDataObserver(WallpaperSetSuccessfullyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WallpaperResponse response) {
        // Clearing first means a response with a null list leaves the list empty instead of
        // keeping the old items.
        activity.items.clear();
        if (response.getItems() != null) {
            activity.items.addAll(response.getItems());
        }
        activity.themeAdapter.notifyDataSetChanged();
    }
}
