/*
 * Click handler that only dismisses the shared exit sheet and leaves the activity running.
 */
package minenor;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final ExitDialogState holder;

    public DismissClickListener(ExitDialogState holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.dialog.dismiss();
    }
}
