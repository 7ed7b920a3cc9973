/*
 * Shows the live wallpaper list in a three-column grid, mixing in native ad rows and, when
 * enabled, a leading banner that opens the double-wallpaper tab. onViewCreated picks the data
 * source. After a restore it uses the static cachedResponse, or else a list saved in preferences;
 * otherwise it makes a network call that is handed a LiveData. WallpaperListObserver passes each
 * delivered response to showResponse, which injects ads, rebuilds items and refreshes WallAdapter.
 * The ad manager listener is registered in onViewCreated and removed in onDestroyView.
 */
package app.wallpaper.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.VideoActivity;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.gson.Gson;

import ads.helper.AdsHelper;
import ads.NativeAdHelper;
import ads.NativeAdManager;
import app.util2.WallpaperConstants;
import app.wallpaper.network.ApiRequestManager;
import app.wallpaper.network.LiveWallListResponseHandler;
import views.ViewInflater;
import imageloading.GlideOptions;
import model.WallpaperItem;
import model.WallpaperResponse;
import prefs.PrefsHelper;
import viewmodel.WallpaperViewModel;

import java.util.ArrayList;

public class WallListFragment extends Fragment {

    public RecyclerView recyclerView;
    public boolean restoredFromState = false;
    public WallAdapter adapter;
    /**
     * Rows shown by WallAdapter, including banner and ad entries. showResponse rebuilds this list
     * in place, so the adapter keeps reading the same list.
     */
    public ArrayList<WallpaperItem> items = new ArrayList<>();
    private static final ArrayList<WallpaperItem> staticItems = new ArrayList<WallpaperItem>();
    public NativeAdManager.LoadListener responseListener = null;
    /**
     * True when ad injection made the list longer than the response.
     */
    public boolean hasNewItems = false;

    /**
     * Only the exact preference value 1 enables the banner; a missing or any other value disables
     * it.
     */
    public static boolean isDoubleWallEnabled(Context activity) {
        String enable = PrefsHelper.getInstance(activity).preferences.getString("double_wall_enable", "");
        return !TextUtils.isEmpty(enable) && enable.equals("1");
    }

    /**
     * Returns without change when the response is null or the activity is gone.
     */
    public final void showResponse(WallpaperResponse response) {
        if (response == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Any failure here is swallowed. A failure before items.clear(), such as a null list, leaves
        // the previous items on screen.
        try {
            ArrayList<WallpaperItem> listings = response.getItems();
            int listingsSize = listings.size();

            // Ads are injected at NativeAdManager's current frequency. listingsSize is taken first
            // so the sizes can be compared: 20 listings becoming 23 rows sets hasNewItems to true.
            ArrayList<WallpaperItem> finalList = NativeAdManager.injectAds(NativeAdManager.getFrequency(), listings, 1, null);

            hasNewItems = finalList.size() > listingsSize;

            items.clear();
            // The banner row always comes first, ahead of any ads.
            if (isDoubleWallEnabled(getActivity())) {
                WallpaperItem item1 = new WallpaperItem();
                item1.isBanner = true;
                items.add(item1);
            }
            items.addAll(finalList);
            adapter.notifyDataSetChanged();

            // Kept statically so a recreated fragment can show it again without loading.
            cachedResponse = response;
            // If HomeActivity.instance is null, this throws into the silent catch after the grid
            // has already been updated.
            HomeActivity.instance.updateListings(listings, null, 2);
        } catch (Exception ignored) {

        }
    }
    /**
     * Shared across fragment instances and read in onViewCreated only when restoring from saved
     * state.
     */
    public static WallpaperResponse cachedResponse = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewCreated uses this to decide whether cached data may be reused.
        restoredFromState = savedInstanceState != null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fregment_live_wall_list, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        NativeAdManager.removeListener(responseListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = getView().findViewById(R.id.rvmain);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        adapter = new WallAdapter();

        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setSpanSizeLookup(new ShuffleSpanSizeLookup(WallListFragment.this));
        recyclerView.setAdapter(adapter);

        responseListener = new ShuffleCallback(WallListFragment.this);
        NativeAdManager adManager = NativeAdManager.instance;
        // With no ad manager instance yet, no listener is registered; onDestroyView still passes
        // responseListener for removal.
        if (adManager != null) {
            adManager.listeners.add(responseListener);
        }

        // Checked after the listener is registered, so the registration stands even when loading
        // is skipped here.
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }

        // A restore with a cached response skips the LiveData and the network entirely and renders
        // at once.
        if (restoredFromState && cachedResponse != null) {
            showResponse(cachedResponse);
            return;
        }

        WallpaperViewModel viewModel = new WallpaperViewModel(getActivity().getApplication());
        boolean useCache = restoredFromState;
        ApiRequestManager requestManager = ApiRequestManager.create();
        Context applicationContext = viewModel.application.getApplicationContext();
        androidx.lifecycle.MutableLiveData<WallpaperResponse> liveData = new androidx.lifecycle.MutableLiveData<>();
        load:
        {
            if (useCache) {
                // after a restore, reuse the list saved in preferences when it has items
                try {
                    String cached = PrefsHelper.getInstance(applicationContext).preferences.getString("live_wall_list_response", "");
                    if (!TextUtils.isEmpty(cached)) {
                        WallpaperResponse cachedList = new Gson().fromJson(cached, WallpaperResponse.class);
                        if (cachedList != null && cachedList.getItems() != null && cachedList.getItems().size() > 0) {
                            liveData.setValue(cachedList);
                            // Leaves the block with the value already set, so no request is made.
                            // The observer receives this value once the view lifecycle is started.
                            break load;
                        }
                    }
                } catch (Exception | Error ignored) {
                }
            }
            WellaFenApplication application = WellaFenApplication.instance;
            String url;
            // fall back to the built-in address when no usable one is configured
            if (application == null || TextUtils.isEmpty(url = PrefsHelper.getInstance(application).preferences.getString("get_live_wallpapers", ""))
                    || !url.contains("http")) {
                url = WallpaperConstants.liveWallpapersUrl;
            }
            // The handler receives liveData, which the observer below watches.
            requestManager.callApi(applicationContext, url, new LiveWallListResponseHandler(requestManager, applicationContext, liveData));
        }
        viewModel.liveData = liveData;
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so later deliveries do not reach showResponse.
        liveData.observe(getViewLifecycleOwner(), new WallpaperListObserver(this));
    }

    public class WallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Banner rows are type 3, ads take their type from NativeAdHelper, and wallpapers are type
         * 2.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position).isBanner) {
                return 3;
            } else if (items.get(position).isAd) {
                return NativeAdHelper.getViewType(items.get(position).adType);
            } else {
                return 2;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Types 400 and 500 go to NativeAdHelper; any other type that is not 3 gets a
            // wallpaper row.
            if (viewType == 400 || viewType == 500) {
                return NativeAdHelper.createViewHolder(parent, viewType);
            }

            if (viewType == 3) {
                final View view = ViewInflater.inflate(parent, R.layout.item_top_banner, parent, false);
                return new BannerViewHolder(view);
            }

            final View view = ViewInflater.inflate(parent, R.layout.item_wallpaper, parent, false);
            return new WallViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final WallpaperItem item = items.get(position);
            if (holder instanceof WallViewHolder) {
                final WallViewHolder viewHolder = (WallViewHolder) holder;

                Log.i("Adapter", "onBindViewHolder :: " + position);
                Log.i("Adapter", "onBindViewHolder :: Value : " + item.url);
                // Loads the thumbnail address (url), center-cropped, with the shared transition
                // options.
                com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(getActivity())
                        .load(item.url).centerCrop();
                requestBuilder.transition(GlideOptions.defaultOptions());
                requestBuilder.into(viewHolder.icon);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HomeActivity.instance != null) {
                            HomeActivity.instance.incrementOpenCount();
                        }

                        // The whole item travels as the pkg extra, and the intent is passed to
                        // AdsHelper.startOrShowAd rather than started directly.
                        Intent next = new Intent(getActivity(), VideoActivity.class);
                        next.putExtra("pkg", item);
                        AdsHelper.startOrShowAd(getActivity(), next, true, false);
                    }
                });
            } else if (holder instanceof BannerViewHolder) {
                BannerViewHolder viewHolder = (BannerViewHolder) holder;
                viewHolder.icon.setImageResource(R.drawable.ic_cat_double);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast below assumes the host activity is HomeActivity.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        ((HomeActivity) getActivity()).incrementOpenCount();
                        ((HomeActivity) getActivity()).showDoubleTab();
                    }
                });
            } else {
                // Any holder that is neither a wallpaper nor a banner holder is bound as a native
                // ad.
                NativeAdHelper.bindNativeAd(holder, item, getActivity());
            }

        }


        public class WallViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;

            public WallViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.ivWallicon);
                // Every wallpaper tile shows the play icon.
                itemView.findViewById(R.id.ivPlay).setVisibility(View.VISIBLE);
            }
        }

        public class BannerViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;

            public BannerViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.ivWallicon);
            }
        }
    }
}
