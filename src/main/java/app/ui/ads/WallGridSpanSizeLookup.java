/*
 * Grid span lookup for the download listing: banner and ad items take a span of 3, and every other
 * item takes a span of 1.
 */
package app.ui.ads;

import androidx.recyclerview.widget.GridLayoutManager;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.DownloadWallListing;

/**
 * Span size lookup that gives section and ad items the full row width.
 */
public class WallGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final DownloadWallListing listing;

    public WallGridSpanSizeLookup(DownloadWallListing listing) {
        this.listing = listing;
    }

    @Override
    public int getSpanSize(int position) {
        try {
            // A null or empty list also yields 1.
            if (listing.wallpapers != null && listing.wallpapers.size() > 0 && listing.wallpapers.get(position).isBanner) {
                return 3;
            } else if (listing.wallpapers != null && listing.wallpapers.size() > 0 && listing.wallpapers.get(position).isAd) {
                return 3;
            } else {
                return 1;
            }
        } catch (Exception e) {
            // Any failure, such as a position past the end of the list, falls back to a single
            // span.
            return 1;
        }
    }
}
