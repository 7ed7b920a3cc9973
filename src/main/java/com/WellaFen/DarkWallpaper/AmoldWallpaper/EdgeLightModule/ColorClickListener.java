package com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule;

import android.view.View;

/**
 * Selects a palette entry: stores it for the preview and moves the ring to it.
 */
public class ColorClickListener implements View.OnClickListener {
    public final EdgeLightSettingsActivity.ColorAdapter adapter;
    public final int position;

    public ColorClickListener(EdgeLightSettingsActivity.ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.selectedColorIndex = position;
        adapter.activity.prefs2.preferences.edit().putInt("selected_color_temp", position).apply();
        adapter.notifyDataSetChanged();
    }
}
