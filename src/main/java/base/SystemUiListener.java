/*
 * Listens for system UI visibility changes on the activity's window.
 */
package base;

import android.app.Activity;
import android.view.View;

/**
 * Hides the status and navigation bars again whenever the system shows them.
 */
public class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final Activity activity;

    public SystemUiListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // The bars count as shown when the FULLSCREEN bit is clear; then hide-navigation,
        // fullscreen and sticky immersive are set on the decor view again.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
