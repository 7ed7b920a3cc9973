/*
 * Caches the ad container and card views of one recycled list item; findViewById returns null for
 * whichever id the inflated item layout lacks.
 */
package app.util2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.black.wallpaper.amold.dark.wallpaper.R;

public class WallpaperViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout adContainer;
    public View cardView;

    public WallpaperViewHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.AdContainer);
        cardView = itemView.findViewById(R.id.cardViewItem);
    }
}
