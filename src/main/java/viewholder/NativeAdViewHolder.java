/*
 * Looks up the TemplateView once when the row is built, so binding an ad needs no further search;
 * each layout used here needs an fl_adplaceholder view.
 */
package viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AdvertisementModule.NativeAds.TemplateView;
import com.black.wallpaper.amold.dark.wallpaper.R;

/**
 * Row holding one native ad, from google_native_ad or google_native_ad_full.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public final TemplateView adView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
        adView = itemView.findViewById(R.id.fl_adplaceholder);
    }
}
