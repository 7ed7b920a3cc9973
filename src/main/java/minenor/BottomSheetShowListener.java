/*
 * Forces a bottom-sheet dialog fully open as soon as it is shown. It finds the sheet's container
 * view, sets the peek height to the whole display height in pixels, and moves the sheet straight
 * to the expanded state. The listener holds no state, so one shared instance is exposed.
 */
package minenor;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.R;

// Shows the bottom sheet at full screen height
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public static final BottomSheetShowListener INSTANCE = new BottomSheetShowListener();

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        FrameLayout frameLayout = ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
        behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
