package app.wallpaper.list;

import android.content.Intent;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.VideoActivity;

import ads.helper.AdsHelper;
import model.WallpaperItem;

/**
 * The favourite live wallpapers. A tap opens the video screen, where the favourite can be removed,
 * so the list is read again on return.
 */
public class LiveWallpaperFragment extends FavoriteListFragment {
    public static boolean refreshNeeded = false;

    @Override
    public String imgType() {
        return "" + WellaFenApplication.WALLPAPER_TYPE_HOME;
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
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("pkg", item);
        AdsHelper.startOrShowAd(getActivity(), intent, true, false);
    }
}
