package layout;

import android.app.Activity;
import android.view.View;

import app.util2.AppUtils;

/**
 * Run once the screen is laid out: stretches the view to the full physical screen height, which
 * takes in the room of the hidden navigation bar.
 */
public class LayoutRunnable implements Runnable {
    public final Activity activity;
    public final View view;

    public LayoutRunnable(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        int height = AppUtils.getRealScreenHeight(activity);
        if (height > view.getHeight()) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }
}
