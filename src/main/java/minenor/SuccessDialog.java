/*
 * Shows a success dialog with a transparent window background. The OK button runs the caller's
 * listener. The close icon dismisses the dialog and finishes the host activity unless it is
 * already finishing.
 */
package minenor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.black.wallpaper.amold.dark.wallpaper.R;

public class SuccessDialog extends Dialog {

    public Activity activity;
    /**
     * Attached as-is to the OK button; a null listener leaves the button with no click action.
     */
    public View.OnClickListener okListener;

    public SuccessDialog(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        this.activity = activity;
        this.okListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_success_set);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(okListener);
        String txt = null;
        if (!TextUtils.isEmpty(txt)){
            TextView tvTitle = findViewById(R.id.tvTitle);
            tvTitle.setText(txt);
            TextView tvSubTitle = findViewById(R.id.tvSubTitle);
            tvSubTitle.setText(txt);
        }
        // The close icon always dismisses the dialog before finishing the activity.
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuccessDialog.this.dismiss();
                // With a null activity, the close icon only dismisses the dialog.
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        });
    }
}
