/*
 * Reads the activity's items list directly on every count and bind, so once notified it shows
 * whatever the observer last put there, capped at limit rows.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallpaperSetSuccessfullyActivity;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;

import model.WallpaperItem;

/**
 * The first few wallpapers of the screen's list as thumbnails; limit caps how many are shown.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    public final WallpaperSetSuccessfullyActivity activity;
    public final int limit;

    public ThemeAdapter(WallpaperSetSuccessfullyActivity activity, int limit) {
        this.activity = activity;
        this.limit = limit;
    }

    @Override
    public int getItemCount() {
        // Example: 12 items with a limit of 6 gives 6 rows; 3 items gives 3.
        return Math.min(activity.items.size(), limit);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        // Positions stay below items.size, so the get is in range; the cast assumes each entry is
        // a WallpaperItem.
        WallpaperItem item = (WallpaperItem) activity.items.get(position);
        // Loads the thumbnail url (thumb_img), with the Glide request tied to the activity's
        // lifecycle.
        Glide.with(activity).load(item.url).into(holder.thumbnail);
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;

        public ThemeViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivWallicon);
        }
    }
}
