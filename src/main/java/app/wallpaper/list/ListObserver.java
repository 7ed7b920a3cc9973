/*
 * Passes each WallpaperResponse the observed LiveData emits straight to the fragment's
 * showResponse, whatever its value.
 */
package app.wallpaper.list;

import androidx.lifecycle.Observer;

import model.WallpaperResponse;

public class ListObserver implements Observer<WallpaperResponse> {
    public final TrendingFragment2 fragment;

    public ListObserver(TrendingFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(WallpaperResponse t) {
        fragment.showResponse(t);
    }
}
