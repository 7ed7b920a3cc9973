/*
 * Each load call replaces its MutableLiveData field with a new one, so an observer must attach to
 * the field after the call. Both loads go through loadList, which either sets a cached value at
 * once or passes the target to WallListResponseHandler for the network answer.
 */
package viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.util2.WallpaperConstants;
import app.wallpaper.network.ApiRequestManager;
import app.wallpaper.network.WallListResponseHandler;
import model.Wallpaper;
import model.WallpaperItem;
import model.WallpaperResponse;
import prefs.PrefsHelper;

/**
 * Holds the live data of the lists. The main wallpaper list (with its categories) is read from the
 * "wall_list_response" cache or fetched from the server.
 */
public class WallpaperViewModel {
    public final Application application;
    public MutableLiveData<WallpaperResponse> wallpaperData;
    public MutableLiveData<WallpaperResponse> wallpaperList;
    public MutableLiveData<WallpaperResponse> categoryData;
    public MutableLiveData<WallpaperResponse> colorWallpapers;
    public MutableLiveData<ArrayList<Wallpaper>> doubleWallpapers;
    public MutableLiveData<ArrayList<WallpaperItem>> liveWallpapers;
    public MutableLiveData<?> liveData;

    public WallpaperViewModel(Application application) {
        this.application = application;
    }

    public void loadWallpapers(boolean useCache) {
        // An observer still attached to the previous object receives nothing from this load.
        wallpaperData = new MutableLiveData<>();
        loadList(useCache, wallpaperData);
    }

    public void fetchCategories(boolean useCache) {
        categoryData = new MutableLiveData<>();
        loadList(useCache, categoryData);
    }

    /**
     * With useCache, a cached list with items is delivered at once; otherwise the list is requested
     * and WallListResponseHandler caches and delivers it.
     */
    private void loadList(boolean useCache, MutableLiveData<WallpaperResponse> data) {
        Context context = application.getApplicationContext();
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        if (useCache) {
            try {
                // A missing or unparsable cache, or one without items, falls through to the
                // network request.
                WallpaperResponse cached = new Gson().fromJson(prefs.preferences.getString("wall_list_response", ""), WallpaperResponse.class);
                if (cached != null && cached.getItems() != null && cached.getItems().size() > 0) {
                    // setValue delivers synchronously and must be called on the main thread.
                    data.setValue(cached);
                    return;
                }
            } catch (Exception | Error ignored) {
            }
        }
        String url = prefs.preferences.getString("get_random_wallpapers_IC", "");
        // A stored URL without "http" in it is replaced by the built-in random wallpapers address.
        if (!url.contains("http")) {
            url = WallpaperConstants.randomWallpapersUrl;
        }
        ApiRequestManager requestManager = ApiRequestManager.create();
        // A fresh request manager per call, handed to the response handler together with the
        // target data.
        requestManager.callApi(context, url, new WallListResponseHandler(requestManager, context, data));
    }
}
