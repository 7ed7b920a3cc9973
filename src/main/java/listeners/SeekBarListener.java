/*
 * Saves a slider's progress under key on every change, whether it comes from a drag or from code,
 * since fromUser is ignored.
 */
package listeners;

import android.widget.SeekBar;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule.EdgeLightSettingsActivity;

/**
 * Stores an edge-light slider's value under its preference key as it moves.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EdgeLightSettingsActivity activity;
    public final String key;

    public SeekBarListener(EdgeLightSettingsActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // apply writes asynchronously, so a stream of drag updates does not block the UI thread.
        activity.prefs2.preferences.edit().putInt(key, progress).apply();
    }

    /**
     * Start and stop need nothing, as each change is already saved.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
