package app.util2;

import android.content.DialogInterface;

import app.wallpaper.list.AutoWallCallback;
import app.wallpaper.list.AutoWallFragment;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final AppUtils.DialogCallback callback;

    public ConfirmClickListener(AppUtils.DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With a null callback the dialog stays open and nothing happens.
        if (callback != null) {
            dialogInterface.dismiss();
            // callback must be an AutoWallCallback or the cast throws. Its fragment is passed on,
            // with "" and true.
            AutoWallFragment.startDownload(((AutoWallCallback) callback).fragment, "", true);
        }
    }
}
