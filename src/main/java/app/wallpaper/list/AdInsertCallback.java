/*
 * Rebuilds the fragment's item list with ads after a native ad load reports success. It drops a
 * leading banner, runs the remaining items through NativeAdManager.injectAds from index 0 and
 * refreshes the adapter. It does nothing when the activity is gone, hasNewItems is set or the
 * adapter is empty.
 */
package app.wallpaper.list;

import ads.NativeAdManager;
import model.WallpaperItem;

import java.util.ArrayList;

public class AdInsertCallback implements NativeAdManager.LoadListener {
    public final TrendingFragment2 fragment;

    public AdInsertCallback(TrendingFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(Object ad, int type) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        if (fragment.hasNewItems) {
            return;
        }
        if (fragment.adapter == null || fragment.adapter.getItemCount() <= 0) {
            return;
        }
        try {
            if (fragment.items != null && fragment.items.size() > 0 && fragment.items.get(0).isBanner) {
                fragment.items.remove(0);
            }
        } catch (Exception ignored) {

        }
        ArrayList<WallpaperItem> wallpapers = new ArrayList<>(fragment.items);
        // The loaded ad and type arguments are not passed on; injectAds receives null as its ad.
        ArrayList<WallpaperItem> items = NativeAdManager.injectAds(NativeAdManager.getFrequency(), wallpapers, 0, null);
        fragment.items.clear();
        fragment.items.addAll(items);
        fragment.adapter.notifyDataSetChanged();
    }
}
