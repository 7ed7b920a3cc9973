package app.ui.ads;

import ads.helper.AdsHelper;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CategoryPreferenceActivity;

/**
 * Ad close callback used when the category ad is shown.
 */
public class CategoryAdCloseListener implements AdsHelper.AdClosedCallback {
    public final CategoryPreferenceActivity activity;

    public CategoryAdCloseListener(CategoryPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // Closing the category ad always continues to the home screen.
        activity.openHome();
    }
}
