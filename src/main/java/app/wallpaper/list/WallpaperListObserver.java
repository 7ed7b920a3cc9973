/*
 * Forwards each LiveData delivery of a wallpaper response to WallListFragment.showResponse, which
 * ignores null.
 */
package app.wallpaper.list;

import androidx.lifecycle.Observer;

import model.WallpaperResponse;

public class WallpaperListObserver implements Observer<WallpaperResponse> {

    public final WallListFragment fragment;

    public WallpaperListObserver(WallListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(WallpaperResponse response) {
        fragment.showResponse(response);
    }
}
