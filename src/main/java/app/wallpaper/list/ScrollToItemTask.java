package app.wallpaper.list;

import android.text.TextUtils;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;

import java.util.ArrayList;

import model.WallpaperItem;

/**
 * Searches items for the target by id, skipping ads and entries without an id. A hit opens the
 * detail screen with disableAd true, so no ad is shown.
 */
public class ScrollToItemTask implements Runnable {

  public final TrendingFragment fragment;
  public final ArrayList items;
  public final WallpaperItem target;

  public ScrollToItemTask(TrendingFragment fragment, ArrayList items,
                          WallpaperItem target) {
    this.fragment = fragment;
    this.items = items;
    this.target = target;
  }

  @Override
  public void run() {
    try {
      // find item in array.
      for (int i=0; i<items.size(); i++) {
        if (((WallpaperItem) items.get(i)).isAd) {
          continue;
        }
        if (TextUtils.isEmpty(((WallpaperItem) items.get(i)).id)) {
          continue;
        }
        if (((WallpaperItem) items.get(i)).id.equals(target.id)) {
          // The first match wins. With no match pendingPosition keeps its previous value, and
          // detail opens only if that is 0 or more.
          fragment.pendingPosition = i;
          break;
        }
      }
      // Posted so the screen opens on the UI thread whatever thread runs this task.
      WellaFenApplication.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          try {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
              int pos = fragment.pendingPosition;
              if (pos >= 0) {
                TrendingFragment.openDetail(fragment, pos, target, true);
              }
            }
          } catch (Exception e) {} catch (Error e) {}
        }
      });

    } catch (Exception e) {
    } catch (Error e) {
    }
  }
}
