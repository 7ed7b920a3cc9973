/*
 * Receives the response published by CategoryFragment.loadCachedList, replaces the fragment's
 * items with its categories, adds the ad entry and refreshes the adapter.
 */
package app.wallpaper.list;

import androidx.lifecycle.Observer;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;

import java.util.ArrayList;

import model.WallpaperItem;
import model.WallpaperResponse;

public class CategoryLoadObserver implements Observer {

  public final CategoryFragment fragment;

  public CategoryLoadObserver(CategoryFragment fr) {
    this.fragment = fr;
  }

  @Override
  public void onChanged(Object o) {
    WallpaperResponse response = (WallpaperResponse) o;
    CategoryFragment fr = fragment;
    if (response != null && fr.getActivity() != null && !fr.getActivity().isFinishing()) {
      try {
        // Throws into the catch when categories is null, leaving items unchanged.
        response.getCategories().size();
        ArrayList<WallpaperItem> lst = response.getCategories();

        fr.items.clear();
        fr.items.addAll(lst);
        fr.insertAdBanner();
        fr.adapter.notifyDataSetChanged();
        HomeActivity.instance.updateListings(lst, null, 8);

      } catch (Exception e) {
      }
    }
    // Runs on every delivery, even a skipped one, so the fragment can load again.
    fragment.loading = false;
  }
}
