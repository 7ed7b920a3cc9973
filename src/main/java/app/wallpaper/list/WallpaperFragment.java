package app.wallpaper.list;

import android.content.Intent;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallDetailActivity;

import ads.helper.AdsHelper;
import model.WallpaperItem;

/**
 * The favourite 4K wallpapers. A tap opens the detail screen, where the favourite can be removed,
 * so the list is read again on return.
 */
public class WallpaperFragment extends FavoriteListFragment {
    public static boolean refreshNeeded = false;

    @Override
    public String imgType() {
        return "0";
    }

    @Override
    public boolean takeRefresh() {
        boolean refresh = refreshNeeded;
        refreshNeeded = false;
        return refresh;
    }

    @Override
    public void open(int position, WallpaperItem item) {
        refreshNeeded = true;
        WellaFenApplication.setWallpapers(wallpapers);
        Intent intent = new Intent(getActivity(), WallDetailActivity.class);
        intent.putExtra("pos", position);
        intent.putExtra("pkg", item);
        AdsHelper.startOrShowAd(getActivity(), intent, true, false);
    }
}
