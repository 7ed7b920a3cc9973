/*
 * Click handler for the edge-light start button. It opens EdgeLightSettingsActivity, using the
 * activity the fragment captured as the intent context.
 */
package app.wallpaper.list;

import android.content.Intent;
import android.view.View;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule.EdgeLightSettingsActivity;

public class EdgeLightClickListener implements View.OnClickListener {
    public final EdgeLightFragment fragment;

    public EdgeLightClickListener(EdgeLightFragment edgeLightFragment) {
        this.fragment = edgeLightFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.activity, EdgeLightSettingsActivity.class);
        this.fragment.startActivity(intent);
    }
}
