/*
 * Handles the start button of the auto changer screen. It refreshes the fragment's record of the
 * active live wallpaper. If the auto changer service is already active, it asks for confirmation
 * first; otherwise it starts the wallpaper download straight away.
 */
package app.wallpaper.list;

import android.app.Activity;
import android.app.WallpaperManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.Services.AutoWallService;

import analytics.Analytics;
import app.util2.AppUtils;
import app.util2.ConfirmClickListener;
import app.util2.DismissClickListener;

public class AutoChangerClickListener implements View.OnClickListener {

    public final AutoWallFragment fragment;
    public final WallpaperManager wallpaperManager;

    public AutoChangerClickListener(AutoWallFragment fragment, WallpaperManager wallpaperManager
    ) {
        this.fragment = fragment;
        this.wallpaperManager = wallpaperManager;
    }
    @Override
    public void onClick(View v) {
        Analytics.logEvent("AutoChanger", "Action", "ClickToSet");

        // This is refreshed on every click because AutoWallFragment.onActivityResult later
        // compares this snapshot with the live wallpaper that is active after the picker returns.
        fragment.currentWallpaper = wallpaperManager.getWallpaperInfo();

        // the auto changer is already the active live wallpaper, so ask before replacing it
        boolean isUpdate = (fragment.currentWallpaper != null && fragment.currentWallpaper.getComponent().getClassName().equals(AutoWallService.class.getCanonicalName()));

        // Confirming hands AutoWallCallback to ConfirmClickListener. Declining only dismisses the
        // dialog, so nothing is downloaded.
        if (isUpdate) {
            Activity activity = fragment.activity;
            AppUtils.DialogCallback callback = new AutoWallCallback(fragment);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            builder.setTitle("Info");
            builder.setMessage("Are you sure want to update Auto Wallpaper Changer?");
            ConfirmClickListener confirmListener = new ConfirmClickListener(callback);
            builder.setPositiveButton(android.R.string.yes, confirmListener);
            DismissClickListener dismissListener = new DismissClickListener();
            builder.setNegativeButton(android.R.string.no, dismissListener);
            builder.create().show();
        } else {
            // When no live wallpaper or a different one is active, the download starts without
            // asking and with isAutoSet false.
            AutoWallFragment.startDownload(fragment, "", false);
        }
    }

}
