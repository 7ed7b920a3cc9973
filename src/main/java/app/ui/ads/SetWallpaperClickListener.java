/*
 * Dialog click handler that stores the activity's video path, sets it as the video wallpaper,
 * shows a confirmation toast and closes the screen.
 */
package app.ui.ads;

import android.content.DialogInterface;
import android.widget.Toast;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.VideoActivity;

import analytics.Analytics;

public class SetWallpaperClickListener implements DialogInterface.OnClickListener {
    public final VideoActivity activity;

    public SetWallpaperClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves the chosen video and applies it as the video wallpaper before leaving the screen.
        activity.prefs.setVideoPath(activity.videoPath);
        WellaFenApplication.adLoaded = true;
        Analytics.logEvent("VideoDetail", "Action", "Set");
        WellaFenApplication.setWallpaper(WellaFenApplication.WALLPAPER_TYPE_VIDEO, activity.wallpaperItem);
        Toast.makeText(activity, "Wallpaper Set Successfully.", Toast.LENGTH_SHORT).show();
        // The dialog is dismissed and its field cleared before onBackPressed, so the activity does
        // not leave with the dialog window still attached.
        dialog.dismiss();
        activity.alertDialog = null;
        activity.adAlternate = true;
        activity.onBackPressed();
    }
}
