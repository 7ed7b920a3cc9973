/*
 * Fills the shared alert layout from the public fields and wires the buttons only inside show, so
 * title, message, listener and showNegative must be set before show is called.
 */
package dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.black.wallpaper.amold.dark.wallpaper.R;

import app.util2.CustomAlertDialog;

/**
 * A question in the app's alert layout: OK runs the listener, Cancel (shown with showNegative)
 * closes the dialog.
 */
public class ConfirmDialog extends CustomAlertDialog {
    public boolean showNegative;
    public View.OnClickListener listener;
    public String title;
    public String message;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        // Shows the title row on every show, whatever state it was in before.
        contentView.findViewById(R.id.ll_title_view).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.tv_alert_title)).setText(message);
        // The listener receives a null view, so it cannot use its argument.
        setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> listener.onClick(null));
        // Without showNegative only the OK button is added.
        if (showNegative) {
            setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> dismiss());
        }
        setView(null);
        super.show();
    }
}
