/*
 * Shows an edge-lighting preview whose size comes from the screen width, plus a start button that
 * opens the settings screen through EdgeLightClickListener.
 */
package app.wallpaper.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.util2.AppUtils;

import com.black.wallpaper.amold.dark.wallpaper.R;

public class EdgeLightFragment extends Fragment {
    public View startAutoButton = null;
    public Activity activity;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return (ViewGroup) layoutInflater.inflate(R.layout.fragment_edge_lighting_wall, viewGroup, false);
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        startAutoButton = getView().findViewById(R.id.btnStartAuto);
        RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.rlDetailMain);
        int screenWidth = AppUtils.getScreenWidth(activity);
        // A screen width of zero or less leaves the preview at its layout size.
        if (screenWidth > 0) {
            double width = screenWidth;
            // The width is the screen width minus the screen width divided by 1.6, i.e. 0.375 of
            // the screen. The height is 2.4 times that width, minus the navigation bar height. For
            // example, 1080 px with a 120 px bar gives 1080 - 675 = 405 wide and 972 - 120 = 852
            // tall.
            int previewWidth = (int) (width - (width / 1.6d));
            int previewHeight = ((int) (previewWidth * 2.4d)) - AppUtils.getNavigationBarHeight(activity);
            relativeLayout.getLayoutParams().width = previewWidth;
            relativeLayout.getLayoutParams().height = previewHeight;
        }
        startAutoButton.setOnClickListener(new EdgeLightClickListener(this));
    }
}
