/*
 * Show listener that asks the negative, neutral and positive buttons of an AlertDialog to redraw
 * once the dialog appears.
 */
package app.ui.ads;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.VideoActivity;

public class DialogButtonStyler implements DialogInterface.OnShowListener {
    public DialogButtonStyler(VideoActivity activity) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Any dialog that is not an AlertDialog makes this cast throw ClassCastException.
        AlertDialog dialog1=(AlertDialog) dialog;
        // The buttons are read here rather than earlier because an AlertDialog builds them while
        // it is being shown.
        Button button = dialog1.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button button1 = dialog1.getButton(DialogInterface.BUTTON_NEUTRAL);
        Button button2 = dialog1.getButton(DialogInterface.BUTTON_POSITIVE);

        button.invalidate();
        button1.invalidate();
        button2.invalidate();
    }
}
