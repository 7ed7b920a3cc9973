package ads;

import views.ViewInflater;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.gms.ads.nativead.NativeAd;

import model.WallpaperItem;
import viewholder.NativeAdViewHolder;

/**
 * Helper class for native ad operations
 */
public class NativeAdHelper {
    
    /**
     * Binds native ad data to ViewHolder
     */
    public static void bindNativeAd(RecyclerView.ViewHolder holder, WallpaperItem item, Activity activity) {
        // Holders of any other type are left unbound.
        if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;
            // Bind native ad to AdView
            nativeHolder.adView.setNativeAd((NativeAd) item.nativeAd);
        }
    }

    /**
     * Creates appropriate ViewHolder for native ad type
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // View types 400, 500 and 501 share one layout. Any other view type gives null.
        if (viewType == 400 || viewType == 500 || viewType == 501) {
            View view = ViewInflater.inflate(parent, R.layout.google_native_ad, parent, false);
            return new NativeAdViewHolder(view);
        }
        return null;
    }
    
    /**
     * Returns appropriate view type for ad
     */
    public static int getViewType(int adType) {
        // Only ad types 1 and 4 map to the native layout, and everything else maps to 400.
        return (adType == 1 || adType == 4) ? 500 : 400;
    }
}
