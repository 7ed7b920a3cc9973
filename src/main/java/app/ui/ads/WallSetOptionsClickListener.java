/*
 * Opens the bottom sheet of wallpaper actions for the activity's current wallpaper. Before showing
 * it, the click makes sure the temp folder exists, fills activity.originalDestination with a path
 * inside that folder if it is empty, and records the wallpaper as pendingWallpaper. Each of the
 * five sheet rows gets a listener that cancels the sheet and calls WallSetActivity.applyWallpaper
 * with that path and its own mode.
 */
package app.ui.ads;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.util2.AppUtils;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallSetActivity;
import com.black.wallpaper.amold.dark.wallpaper.R;
import model.WallpaperItem;

import java.io.File;

public class WallSetOptionsClickListener implements View.OnClickListener {

    public final WallSetActivity activity;
    public WallSetOptionsClickListener(WallSetActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if(activity.isFinishing()){return;}
        WallpaperItem wallpaperPackage = activity.wallpaperPackage;
        // A failed mkdirs is only logged; the path is still built from this folder.
        File file = new File(AppUtils.getTempFolderPath());
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
            }
        }
        // An existing destination is kept unchanged, so later clicks reuse the same path.
        if (TextUtils.isEmpty(activity.originalDestination)) {
            String NewPath = file.getAbsolutePath();
            // Example: an item named dark whose URL yields the file name moon.jpg gives the temp
            // folder path followed by /dark_moon.jpg.
            String destOriginal = wallpaperPackage.name + "_" + AppUtils.getFileNameFromUrl(wallpaperPackage.url);
            activity.originalDestination = NewPath + "/" + destOriginal;

        }
        activity.pendingWallpaper = activity.wallpaperPackage;

        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity, 0);
        mBottomSheetDialog.setContentView(R.layout.layout_bottom_sheet);
        LinearLayout llHomeScreen = mBottomSheetDialog.findViewById(R.id.llHomeScreen);
        LinearLayout llLockScreen = mBottomSheetDialog.findViewById(R.id.llLockScreen);
        LinearLayout llHomeAndLockScreen = mBottomSheetDialog.findViewById(R.id.llHomeAndLockScreen);
        LinearLayout llSystemDefault = mBottomSheetDialog.findViewById(R.id.llSystemDefault);
        LinearLayout llSaveToGallery = mBottomSheetDialog.findViewById(R.id.llSaveToGallery);

        llHomeScreen.setOnClickListener(new HomeScreenClickListener(activity, mBottomSheetDialog));
        llLockScreen.setOnClickListener(new LockScreenClickListener(activity, mBottomSheetDialog));
        llHomeAndLockScreen.setOnClickListener(new HomeAndLockClickListener(activity, mBottomSheetDialog));
        llSystemDefault.setOnClickListener(new SystemDefaultClickListener(activity, mBottomSheetDialog));
        llSaveToGallery.setOnClickListener(new SaveToGalleryClickListener(activity, mBottomSheetDialog));
        // The home-only and lock-only rows are shown from Android N (API 24) up, the level where
        // lock and home wallpapers can be set separately; below that they are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            llHomeScreen.setVisibility(View.VISIBLE);
            llLockScreen.setVisibility(View.VISIBLE);
        } else {
            llHomeScreen.setVisibility(View.GONE);
            llLockScreen.setVisibility(View.GONE);
        }
        mBottomSheetDialog.show();

    }
}
