/*
 * Finds the position of a target wallpaper in a list that may contain ads and opens it from
 * TrendingFragment2. The search runs on whichever thread calls run and stores its result in
 * owner.selectedPosition. The opening step is then posted to mainHandler, and it is skipped if the
 * activity is gone or selectedPosition is negative.
 */
package app.wallpaper.list;

import android.text.TextUtils;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;

import model.WallpaperItem;

import java.util.ArrayList;

public class PendingWallpaperOpener implements Runnable {
    public final WallpaperItem target;
    public final ArrayList wallpapers;
    public final TrendingFragment2 owner;

    public PendingWallpaperOpener(TrendingFragment2 owner, ArrayList wallpapers, WallpaperItem target) {
        this.owner = owner;
        this.wallpapers = wallpapers;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            // Filter out ads and find the target wallpaper
            for (int i = 0; i < wallpapers.size(); i++) {// ArrayList is not typed
                // Ads and items with an empty id are skipped, and the first item whose id equals
                // target.id wins. For example, target id "b" in [ad, "a", "b"] gives 2, an index
                // into the list that includes ads.
                if (!((WallpaperItem) wallpapers.get(i)).isAd &&
                        !TextUtils.isEmpty(((WallpaperItem) wallpapers.get(i)).id) &&
                        ((WallpaperItem) wallpapers.get(i)).id.equals(target.id)) {
                    owner.selectedPosition = i;
                    break;
                }
            }

            // Update UI on main thread
            WellaFenApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (owner.getActivity() == null ||
                                owner.getActivity().isFinishing()) {
                            return;
                        }
                        if (owner.selectedPosition >= 0) {
                            TrendingFragment2.openWallpaper(owner, owner.selectedPosition, target, true);
                        }

                    } catch (Exception | Error ignored) {

                    }
                }
            });

        } catch (Exception | Error ignored) {

        }
    }
}
