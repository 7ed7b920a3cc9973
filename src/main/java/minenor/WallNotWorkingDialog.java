/*
 * Shows a notice dialog with a transparent window background and logs each action to analytics
 * under WallNotWorking. More details opens WallNotWorkingActivity and closes the dialog. OK logs a
 * dismiss event and closes it.
 */
package minenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallNotWorkingActivity;
import com.black.wallpaper.amold.dark.wallpaper.R;

import analytics.Analytics;

public class WallNotWorkingDialog extends Dialog {

    public Activity activity;

    public WallNotWorkingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wall_not_working);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This is logged once per dialog instance, because onCreate runs only when the dialog is
        // first created.
        Analytics.logEvent("WallNotWorking","Action", "DialogOpen");
        findViewById(R.id.tvMoreDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WallNotWorkingActivity.class);
                // The activity is started before dismissing. This path logs no dismiss event,
                // unlike OK.
                activity.startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button records a dismiss event, so the analytics separate OK taps from
                // the details path.
                Analytics.logEvent("WallNotWorking","Action", "DialogDismiss");
                dismiss();
            }
        });
    }
}
