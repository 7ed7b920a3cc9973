/*
 * Shows a 3-column grid of one category's wallpapers, taken from a JSON list stored in
 * preferences, with a native ad injected. On a fresh start it tries a prefetched ad, then the
 * high, medium and low ad units from preferences in turn. Each tier either stores the loaded ad or
 * moves to the next, and the chain ends in loadCachedWallpapers, which filters and shuffles the
 * stored list and feeds showList through LiveData. showList injects the ad, refills items,
 * notifies the adapter, records the static cache and may start a ScrollToItemTask for
 * HomeActivity's pending post. A recreated fragment showing the same list reuses that cache
 * instead.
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewInflater;
import ads.NativeAdHelper;
import ads.NativeAdManager;
import ads.helper.AdsHelper;
import analytics.Analytics;
import prefs.PrefsHelper;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallDetailActivity;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import model.WallpaperItem;
import model.WallpaperResponse;
import viewmodel.WallpaperViewModel;
import imageloading.GlideOptions;

import java.util.ArrayList;
import java.util.Collections;

public class TrendingFragment extends Fragment {
    /**
     * Static, so it survives fragment recreation and is shared by every instance. A restored
     * fragment shows it without requesting ads again when cachedListKey names its own list.
     */
    public static WallpaperResponse cachedList;
    /**
     * Key of the list held in cachedList, built as colorMode + ":" + category name, for example
     * "false:Nature". A mismatch makes a restored fragment load afresh.
     */
    public static String cachedListKey;
    public WallpaperAdapter adapter;

    /**
     * The adapter and GridSpanLookup both read this list; showList clears and refills it in place.
     */
    public ArrayList<WallpaperItem> items = new ArrayList<>();
    /**
     * Holds the ad from whichever tier loaded (prefetch, high, medium or low). showList passes it
     * to injectAds, and it stays null when no tier loaded.
     */
    public NativeAd nativeAd;
    public RecyclerView recyclerView;
    public WallpaperItem category = null;
    /**
     * True when onCreate received saved state; it suppresses the click event and allows reuse of
     * cachedList.
     */
    public boolean restored = false;
    public int pendingPosition = -1;
    /**
     * Set from the "is_color_cat" argument. It picks the preferences key the list is read from and
     * is part of cachedListKey.
     */
    public boolean colorMode = false;

    /**
     * Opens the detail screen for the item at adapter position pos. The whole items list, ads
     * included, goes to setWallpapers first, so pos indexes that same list. With disableAd false,
     * the intent is handed to AdsHelper.startOrShowAd instead of being started here.
     */
    public static void openDetail(TrendingFragment fragment, int pos, WallpaperItem item, boolean disableAd) {
        if (HomeActivity.instance != null) {
            HomeActivity.instance.incrementOpenCount();
        }
        WellaFenApplication.setWallpapers(fragment.items);
        Intent myIntent = new Intent(fragment.getActivity(), WallDetailActivity.class);
        myIntent.putExtra("pos", pos);
        myIntent.putExtra("pkg", item);
        if (!disableAd) {
            AdsHelper.startOrShowAd(fragment.getActivity(), myIntent, true, false);
        } else {
            fragment.startActivity(myIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restored = (savedInstanceState != null);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fregment_trending, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * A null body only hides the spinner. Otherwise, if the activity remains, this asks the
     * category screen to reload, injects ads, swaps the rows into the adapter, saves the response
     * as cachedList and may start a scroll to a pending post. Errors in those steps are swallowed.
     */
    public final void showList(WallpaperResponse body) {
        if (body == null) {
            if (!isActivityGone() && getView() != null) {
                getView().findViewById(R.id.pdLoading).setVisibility(View.GONE);
            }
            return;
        }

        // With the activity gone, the spinner is left as it is.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            // Only a HomeActivity host has a categoriesFragment to refresh, and a failure there
            // does not stop the list from loading.
            if (getActivity() instanceof HomeActivity) {
                CategoryFragment categoryFragment = ((HomeActivity) getActivity()).categoriesFragment;
                if (categoryFragment != null) {
                    categoryFragment.loadCachedList();
                }
            }
        } catch (Exception e) {

        }
        try {
            ArrayList<WallpaperItem> wallpapers = body.getItems();
            // a missing list ends here
            wallpapers.size();
            // Ads go in at the manager's frequency, with 2 as the third argument and nativeAd,
            // which is null when no tier loaded. AdInsertCallback passes 0 and null here instead.
            int frequency = NativeAdManager.getFrequency();
            ArrayList<WallpaperItem> items = NativeAdManager.injectAds(frequency, wallpapers, 2, nativeAd);

            // The field is refilled rather than replaced, so the adapter and span lookup, which
            // read it through the fragment, see the new rows.
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            // The cache is written only after the adapter update, and onViewCreated rebuilds its
            // key the same way.
            cachedList = body;
            cachedListKey = colorMode + ":" + category.category;

            try {
                if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
                    WallpaperItem pendingPost = ((HomeActivity) getActivity()).pendingPost;
                    // Here items is the local injected list, so the scroll task gets positions
                    // that count ads. A pending post also needs both an id and a url before the
                    // task starts on a new thread.
                    if (getActivity() != null && !getActivity().isFinishing() && items.size() != 0 && pendingPost != null) {
                        if (!TextUtils.isEmpty(pendingPost.id)) {
                            if(!TextUtils.isEmpty(pendingPost.url)){
                                new Thread(new ScrollToItemTask(this, items, pendingPost)).start();
                            }

                        }
                    }
                }
            } catch (Exception ignored) {

            }
        } catch (Exception | Error ignored) {

        }
        // This line is also reached when the block above threw, so a failed load still hides the
        // spinner.
        if (!isActivityGone() && getView() != null) {
            getView().findViewById(R.id.pdLoading).setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppBarLayout) getView().findViewById(R.id.MyAppbar)).setVisibility(View.GONE);
        recyclerView = (RecyclerView) getView().findViewById(R.id.rvmain);
        // Uses three spans per row; GridSpanLookup returns 3 for banners and ads so they fill a
        // row.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(lm);
        lm.setSpanSizeLookup(new GridSpanLookup(this));
        if (!isActivityGone() && getView() != null) {
            // The spinner stays visible until showList runs.
            getView().findViewById(R.id.pdLoading).setVisibility(View.VISIBLE);
        }
        adapter = new WallpaperAdapter();
        recyclerView.setAdapter(adapter);
        Bundle arguments = getArguments();
        // The category arrives as a serialized WallpaperItem under "pkg", and its category field
        // names the list to show.
        if (arguments != null && arguments.containsKey("pkg")) {
            category = (WallpaperItem) arguments.getSerializable("pkg");
            // Logging only on a fresh creation keeps a recreation from counting as another click.
            if (!restored) {
                Analytics.logEvent("Category", "Click", category.category);
            }
        }

        if (arguments != null && arguments.containsKey("is_color_cat")) {
            colorMode = arguments.getBoolean("is_color_cat", false);
        }

        // The cache is reused only for a recreated fragment of the same list; otherwise the ad
        // chain runs and loads the list at its end.
        if (restored && cachedList != null && (colorMode + ":" + category.category).equals(cachedListKey)) {
            showList(cachedList);
        } else {
            if (!isActivityGone()) {
                // A prefetched ad skips every network request and loads the list at once.
                NativeAd ad = NativeAdManager.getNextAd();
                if (ad != null) {
                    Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeAdFromPreFetch");
                    nativeAd = ad;
                    loadCachedWallpapers();
                } else {
                    // An empty high-tier unit id skips straight to the medium tier.
                    String adUnit = PrefsHelper.getInstance(getActivity()).preferences.getString("single_google_native_high_id", "");
                    if (TextUtils.isEmpty(adUnit)) {
                        loadMediumNativeAd();
                    } else {
                        Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeRequesting");
                        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adUnit);
                        // Success goes to DirectNativeAdListener and failure to
                        // NativeAdFailListener, which moves on to the medium tier.
                        builder.forNativeAd(new DirectNativeAdListener(this));
                        // Video in the native ad starts muted; every tier builds the same options.
                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                        builder.withNativeAdOptions(adOptions);
                        AdLoader adLoader = builder.withAdListener(new NativeAdFailListener(this)).build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                }
            }

        }
    }

    /**
     * True when there is no activity or it is finishing. Each ad callback in the chain checks this
     * before touching the fragment.
     */
    public final boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Second ad tier. An empty medium-tier unit id moves straight on to the low tier. Otherwise a
     * loaded ad is stored and the list loaded, and a failure moves on to the low tier.
     */
    public final void loadMediumNativeAd() {
        if (isActivityGone()) {
            return;
        }
        String adUnit = PrefsHelper.getInstance(getActivity()).preferences.getString("single_google_native_medium_id", "");
        if (TextUtils.isEmpty(adUnit)) {
            loadLowNativeAd();
        } else {
            Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeRequesting");
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adUnit);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    try {
                        if (isActivityGone()) {
                            // An ad that arrives after the activity is gone will not be shown, so
                            // it is released here.
                            ad.destroy();
                            return;
                        }
                        Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeLoaded");
                        nativeAd = ad;
                        loadCachedWallpapers();

                    } catch (Exception ignored) {

                    }

                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeFailed");
                    if (isActivityGone()) {
                        return;
                    }
                    // The low-tier request is posted to the UI thread, and the activity is checked
                    // again when it runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            loadLowNativeAd();
                        }
                    });

                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Last ad tier. An empty id, a loaded ad and a failure all end in loadCachedWallpapers while
     * the activity remains, so the list appears with or without an ad.
     */
    public final void loadLowNativeAd() {
        if (isActivityGone()) {
            return;
        }
        String adUnit = PrefsHelper.getInstance(getActivity()).preferences.getString("single_google_native_low_id", "");
        if (TextUtils.isEmpty(adUnit)) {
            loadCachedWallpapers();
        } else {
            Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeRequesting");
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adUnit);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    try {
                        if (isActivityGone()) {
                            ad.destroy();
                            return;
                        }
                        Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeLoaded");
                        nativeAd = ad;
                        loadCachedWallpapers();

                    } catch (Exception ignored) {

                    }

                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    Analytics.logEvent("DirectNativeAds", "DirectNative", "NativeFailed");
                    try {
                        if (isActivityGone()) {
                            return;
                        }
                        loadCachedWallpapers();
                    } catch (Exception ignored) {
                    }

                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Builds this category's list from the JSON response stored in preferences and delivers it to
     * showList through LiveData. No stored JSON gives an empty WallpaperResponse, and a parsed
     * list gives only this category's items, shuffled. An empty list or a parse failure gives
     * null, which showList treats as nothing to show.
     */
    public final void loadCachedWallpapers() {
        if (isActivityGone()) {
            return;
        }
        // A new WallpaperViewModel is made on each call; here only its application and
        // wallpaperList are used.
        WallpaperViewModel model = new WallpaperViewModel(getActivity().getApplication());
        String categoryName = category.category;
        boolean isColor = colorMode;
        Context context = model.application.getApplicationContext();
        MutableLiveData<WallpaperResponse> liveData = new MutableLiveData<>();
        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
        String json;
        if (isColor) {
            // Colour lists and plain lists are stored under separate preference keys.
            json = prefsHelper.preferences.getString("color_wall_list_response", "");
        } else {
            json = prefsHelper.preferences.getString("wall_list_response", "");
        }
        if (TextUtils.isEmpty(json)) {
            liveData.setValue(new WallpaperResponse());
        } else {
            try {
                WallpaperResponse cached = new Gson().fromJson(json, WallpaperResponse.class);
                if (cached != null && cached.getItems() != null && cached.getItems().size() > 0) {
                    ArrayList<WallpaperItem> wallpapers = cached.getItems();
                    ArrayList<WallpaperItem> temp = new ArrayList<>();
                    // For example, stored categories [Nature, City, Nature] with categoryName
                    // Nature keep the two Nature items.
                    for (int i = 0; i < wallpapers.size(); i++) {
                        WallpaperItem wallpaperItem = wallpapers.get(i);
                        // Exact name match; an item with a null category is skipped.
                        if (categoryName.equals(wallpaperItem.category)) temp.add(wallpaperItem);
                    }
                    if (temp.size() > 0) {
                        // Each fresh load shows a new order, while a restored fragment keeps the
                        // old order by reusing cachedList.
                        Collections.shuffle(temp);
                    }
                    WallpaperResponse response = new WallpaperResponse();
                    response.setItems(temp);
                    liveData.setValue(response);
                } else {
                    // An empty cached list delivers null, which hides the spinner.
                    liveData.setValue(null);
                }
            } catch (Exception | Error ignored) {
                liveData.setValue(null);
            }
        }
        model.wallpaperList = liveData;
        // The fragment's view is the lifecycle owner. The value is already set, so it is delivered
        // once the view is active.
        liveData.observe(getViewLifecycleOwner(), new Observer<WallpaperResponse>() {
            @Override
            public void onChanged(WallpaperResponse response) {
                showList(response);
            }
        });
    }

    /**
     * Reads the outer items list directly. View type 3 is a banner, ad items take the type
     * NativeAdHelper gives for their adType, and wallpapers are 2.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            if (items.get(position).isBanner) {
                return 3;
            }
            if (items.get(position).isAd) {
                return NativeAdHelper.getViewType(items.get(position).adType);
            } else {
                return 2;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types 400 and 500 get ad holders from NativeAdHelper, and 2 or any other type gets a
            // wallpaper holder.
            if (viewType == 3) {
                View view = ViewInflater.inflate(parent, R.layout.item_top_banner, parent, false);
                return new BannerHolder(view);
            } else if (viewType == 400 || viewType == 500) {
                return NativeAdHelper.createViewHolder(parent, viewType);
            } else {
                View view = ViewInflater.inflate(parent, R.layout.item_wallpaper, parent, false);
                return new WallpaperHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The branch below follows the holder's class, so it matches the choice made in
            // onCreateViewHolder rather than the item's flags.
            final WallpaperItem item = items.get(position);
            if (holder instanceof WallpaperHolder) {
                WallpaperHolder vh1 = ((WallpaperHolder) holder);
                Log.i("Adapter", "onBindViewHolder :: " + position);
                Log.i("Adapter", "onBindViewHolder :: Value : " + item.url);
                RequestBuilder<Drawable> builder = Glide.with(getActivity()).load(item.url).centerCrop();
                builder.transition(GlideOptions.defaultOptions());
                builder.into(vh1.icon);
                vh1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click passes the position captured at bind time as pos, an index
                        // into items that counts ads.
                        openDetail(TrendingFragment.this, position, item, false);
                    }
                });
            } else if(holder instanceof BannerHolder){
                BannerHolder vh1 = ((BannerHolder) holder);
                // Banners always show the same drawable, and a click counts an open and shows
                // HomeActivity's double tab.
                vh1.icon.setImageResource(R.drawable.ic_cat_double);
                vh1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getActivity() == null || getActivity().isFinishing()){
                            return;
                        }
                        ((HomeActivity)getActivity()).incrementOpenCount();
                        ((HomeActivity)getActivity()).showDoubleTab();
                    }
                });
            }else{
                // Ad rows are bound by NativeAdHelper from the item's ad data.
                NativeAdHelper.bindNativeAd(holder, item, getActivity());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class WallpaperHolder extends RecyclerView.ViewHolder {
            public ImageView icon;

            public WallpaperHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.ivWallicon);
            }
        }

        public class BannerHolder extends RecyclerView.ViewHolder {
            public ImageView icon;

            public BannerHolder(View view) {
                super(view);
                // The banner layout uses the same ivWallicon id as the wallpaper layout.
                icon = (ImageView) view.findViewById(R.id.ivWallicon);
            }
        }
    }
}
