/*
 * Click handler for the home-screen row of the wallpaper bottom sheet. It closes the sheet and
 * applies the wallpaper at originalDestination using the activity's modeHome.
 */
package app.ui.ads;

import android.view.View;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallSetActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class HomeScreenClickListener implements View.OnClickListener {

    public final WallSetActivity activity;
    public final BottomSheetDialog sheet;
    public HomeScreenClickListener(WallSetActivity activity, BottomSheetDialog sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        // The sheet is cancelled before applying, so it is not left open during the work.
        sheet.cancel();
        WallSetActivity.applyWallpaper(activity, activity.originalDestination, activity.modeHome,false);
    }
}
