package base;

import android.view.View;
import android.widget.Toast;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.ActivityVideoDetail;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;

/**
 * Clicks of the live wallpaper screen: action 0 confirms the change of the running live wallpaper
 * to this video, action 1 goes back.
 */
public class ClickListener implements View.OnClickListener {
    public final ActivityVideoDetail activity;
    public final int action;

    public ClickListener(ActivityVideoDetail activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.prefs.setVideoPath(activity.videoPath);
            WellaFenApplication.adLoaded = true;
            WellaFenApplication.setWallpaper(WellaFenApplication.WALLPAPER_TYPE_VIDEO, activity.wallpaperItem);
            Toast.makeText(activity, "Wallpaper Set successfully.", Toast.LENGTH_SHORT).show();
            activity.confirmDialog.dismiss();
        }
        activity.onBackPressed();
    }
}
