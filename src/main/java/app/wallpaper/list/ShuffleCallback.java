package app.wallpaper.list;

import ads.NativeAdManager;
import model.WallpaperItem;

import java.util.ArrayList;

/**
 * When an ad loads, rebuilds the live list with ads injected. The banner row has no URL, so
 * injectAds keeps it on top. Skipped if the activity is gone, ads are already in or the list is
 * empty.
 */
public class ShuffleCallback implements NativeAdManager.LoadListener {
    public final WallListFragment fragment;

    public ShuffleCallback(WallListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(Object ad, int type) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.hasNewItems
                || fragment.adapter == null || fragment.adapter.getItemCount() <= 0) {
            return;
        }
        ArrayList<WallpaperItem> items = NativeAdManager.injectAds(NativeAdManager.getFrequency(), new ArrayList<>(fragment.items), 1, null);
        fragment.items.clear();
        fragment.items.addAll(items);
        fragment.adapter.notifyDataSetChanged();
    }
}
