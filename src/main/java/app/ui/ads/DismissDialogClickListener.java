/*
 * Dialog click handler that closes the dialog and clears the activity's alertDialog field.
 */
package app.ui.ads;

import android.content.DialogInterface;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.VideoActivity;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final VideoActivity activity;

    public DismissDialogClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Nulling the field after dismiss drops the activity's reference to the closed dialog.
        activity.alertDialog = null;
    }
}
