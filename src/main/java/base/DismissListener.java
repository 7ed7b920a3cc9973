/*
 * Clears the screen's confirmDialog field when the dialog is dismissed, so the screen no longer
 * holds a dialog that is gone.
 */
package base;

import android.content.DialogInterface;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.ActivityVideoDetail;

/**
 * Forgets the confirm dialog once it is gone.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final ActivityVideoDetail activity;

    public DismissListener(ActivityVideoDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.confirmDialog = null;
    }
}
