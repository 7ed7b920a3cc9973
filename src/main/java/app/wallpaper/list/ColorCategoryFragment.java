/*
 * Shows a two-column grid of color categories, mixed with a top banner and ad rows, and opens a
 * category listing or the double tab on tap. Data comes from loadColorWallpapers. On a restored
 * fragment it first tries a cached JSON response from shared preferences; otherwise it requests a
 * URL through ApiRequestManager. Either way the result goes into a MutableLiveData observed on the
 * view lifecycle. The observer refills the shared items list, which the inner ColorAdapter reads
 * directly for counts, view types and binding. The restored flag is set in onCreate and decides
 * both the automatic load in onViewCreated and the use of the cache.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppUtils;
import app.util2.WallpaperConstants;
import app.util2.WallpaperViewHolder;
import app.wallpaper.network.ApiRequestManager;
import app.wallpaper.network.ColorWallListResponseHandler;
import ads.NativeAdHelper;
import ads.NativeAdManager;
import views.ViewInflater;
import prefs.PrefsHelper;
import model.WallpaperItem;
import model.WallpaperResponse;
import viewmodel.WallpaperViewModel;
import imageloading.GlideOptions;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CatWallListingActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ColorCategoryFragment extends Fragment{

    public static final int NO_INDEX = 0;
    public ColorAdapter adapter;
    /**
     * True when the fragment was recreated from saved state. It makes onViewCreated load at once
     * and lets the load try the cache first.
     */
    public boolean restored = false;
    /**
     * True from the start of loadColorWallpapers until the observer receives any value or the view
     * is destroyed.
     */
    public boolean loading = false;
    public RecyclerView recyclerView;
    /**
     * Shared with ColorAdapter, which indexes it directly. It is cleared and refilled in place, so
     * the adapter never needs a new reference.
     */
    public ArrayList<WallpaperItem> items = new ArrayList<>();

    public ColorCategoryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restored = savedInstanceState != null;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.fregment_color_category, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loader stays hidden until a load actually starts.
        getView().findViewById(R.id.pdLoading).setVisibility(View.GONE);

        recyclerView = getView().findViewById(R.id.rvmain);
        // Two columns; CategoryViewHolder sizes its card from half the screen width to match.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ColorAdapter();
        recyclerView.setAdapter(adapter);

        // A fresh fragment does not load here, so loadColorWallpapers must be called after the
        // view exists, since without a view it returns early.
        if(restored){
            loadColorWallpapers();
        }
    }



    public final void loadColorWallpapers(){

        // Without a live activity or a view there is no loader to show and no view lifecycle to
        // observe with, so the call does nothing and leaves loading unchanged.
        if ((getActivity() == null) || (getActivity().isFinishing())) {
            return;
        }
        if (getView() == null) {
            return;
        }


        loading = true;
        getView().findViewById(R.id.pdLoading).setVisibility(View.VISIBLE);

        // A new view model is built on each call; its application supplies the context for
        // preferences and the request.
        WallpaperViewModel viewModel = new WallpaperViewModel(getActivity().getApplication());

        boolean useCache = restored;
        ApiRequestManager requestManager = ApiRequestManager.create();
        Context applicationContext = viewModel.application.getApplicationContext();
        MutableLiveData<WallpaperResponse> liveData = new MutableLiveData<>();

        // When restoring, serve the cached response if it has data; otherwise request it from the server
        load: {
            if (useCache) {
                try {
                    // The cached JSON is used only when it parses and has at least one category.
                    // An empty string, a parse failure, an empty list or any thrown Exception or
                    // Error falls through to the network request below.
                    String cached = PrefsHelper.getInstance(applicationContext).preferences.getString("color_wall_list_response", "");
                    if (!TextUtils.isEmpty(cached)) {
                        WallpaperResponse cachedResponse = new Gson().fromJson(cached, WallpaperResponse.class);
                        if (cachedResponse != null && cachedResponse.getCategories() != null && cachedResponse.getCategories().size() > 0) {
                            // The value is set before observe is attached; LiveData still delivers
                            // the stored value to the observer once the view lifecycle is started.
                            liveData.setValue(cachedResponse);
                            break load;
                        }
                    }
                } catch (Exception | Error e) {
                }
            }
            WellaFenApplication application = WellaFenApplication.instance;
            String url;
            // A stored URL overrides the constant only when the application instance exists and
            // the stored string is non-empty and contains "http". An empty preference, or a value
            // such as "colors", falls back to randomColorWallpapersUrl.
            if (application == null
                    || TextUtils.isEmpty(url = PrefsHelper.getInstance(application).preferences.getString("get_random_wallpapers_color", ""))
                    || !url.contains("http")) {
                url = WallpaperConstants.randomColorWallpapersUrl;
            }
            // The handler is given the same LiveData the observer below listens to.
            requestManager.callApi(applicationContext, url, new ColorWallListResponseHandler(requestManager, applicationContext, liveData));
        }
        viewModel.colorWallpapers = liveData;

        // The observer is tied to the fragment view's lifecycle. Each call creates a new LiveData
        // with its own observer.
        liveData.observe(getViewLifecycleOwner(), new Observer<WallpaperResponse>() {
            @Override
            public void onChanged(WallpaperResponse response) {
                // Cleared before the null check, so even a null response ends the loading state.
                loading = false;
                if ((response == null) || (getActivity() == null) || (getActivity().isFinishing())) {
                    return;
                }
                try {

                    //hide loader
                    getView().findViewById(R.id.pdLoading).setVisibility(View.GONE);

                    //get items from response
                    response.getCategories().size();
                    // If categories is null, the size() call just above throws and the empty catch
                    // leaves the current items as they were.
                    ArrayList<WallpaperItem> items = response.getCategories();

                    //replace the current items list
                    ColorCategoryFragment.this.items.clear();
                    ColorCategoryFragment.this.items.addAll(items);

                    adapter.notifyDataSetChanged(); //notify adapter to refresh

                } catch (Exception e) {
                }

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NativeAdManager.removeListener(null);
        // The observer went with the view, so the next visit may load again.
        loading = false;
    }


    /**
     * Reads the fragment's items list directly, so every change to that list must be followed by a
     * notify call, as the observer does.
     */
    public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        public ColorAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 3 is the top banner and 10 a rectangle banner ad in a WallpaperViewHolder.
            // Types 400 and 500 are native ads built by NativeAdHelper, and any other type gets a
            // category card.
            if (viewType == 3) {
                View view = ViewInflater.inflate(parent, R.layout.item_top_banner, parent, false);
                return new TopBannerViewHolder(view);
            }
            if (viewType == 10) {
                View view = ViewInflater.inflate(parent, R.layout.include_rectangle_banner_ads, parent, false);
                return new WallpaperViewHolder(view);
            }
            if (viewType == 400 || viewType == 500) {
                return NativeAdHelper.createViewHolder(parent, viewType);
            }
            View view = ViewInflater.inflate(parent, R.layout.item_color_category, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // isTopBanner is tested before isAd, so an item with both flags set shows as the
            // banner; all others are type 2.
            if (items.get(position).isTopBanner)
                return 3;
            if (items.get(position).isAd)
                return 10;
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final WallpaperItem item = items.get(position);
            int viewType = getItemViewType(position);
            // Holders are matched by class first, so only holders that are neither category nor
            // banner reach the viewType check, and the rest go to NativeAdHelper.
            if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                Log.i("Adapter", "onBindViewHolder :: Value : " + item.url);
                RequestBuilder<Drawable> requestBuilder = Glide.with(getActivity()).load(item.url);
                requestBuilder.transition(GlideOptions.defaultOptions());
                requestBuilder.into(categoryViewHolder.image);
                categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        HomeActivity homeActivity = HomeActivity.instance;
                        if (homeActivity != null) {
                            homeActivity.incrementOpenCount();
                        }

                        // The whole WallpaperItem is passed as the pkg extra, and is_color_cat
                        // marks the listing as a color category.
                        Intent intent = new Intent(getActivity(), CatWallListingActivity.class);
                        intent.putExtra("is_color_cat", true);
                        intent.putExtra("pkg", item);
                        startActivity(intent);
                    }
                });
            } else if (holder instanceof TopBannerViewHolder) {
                TopBannerViewHolder topBannerViewHolder = (TopBannerViewHolder) holder;
                topBannerViewHolder.icon.setImageResource(R.drawable.ic_cat_double);

                topBannerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //show double wallpapers tab
                        if ((getActivity() == null) || (getActivity().isFinishing())) {
                            return;
                        }
                        ((HomeActivity) getActivity()).incrementOpenCount();
                        ((HomeActivity) getActivity()).showDoubleTab();

                    }
                });

            } else if (viewType == 10) {
                WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) holder;
                // The item's ad view is attached, and loaded, only when the container does not
                // already show it; a view still held by another holder is taken out of it first.
                if (wallpaperViewHolder.adContainer.getChildAt(0) != item.adView) {
                    Object obj = item.adView;
                    if (obj instanceof View && ((View) obj).getParent() != null) {
                        ((ViewGroup) ((View) obj).getParent()).removeView((View) obj);
                    }
                    if (obj instanceof AdView) {
                        AdView adView = (AdView) obj;
                        wallpaperViewHolder.adContainer.removeAllViews();
                        wallpaperViewHolder.adContainer.addView(adView);
                        adView.loadAd(new AdRequest.Builder().build());
                    } else if (obj instanceof MaxAdView) {
                        MaxAdView maxAdView = (MaxAdView) obj;
                        // MaxAdView gets a fixed 300 by 250 dp frame, converted to pixels for the
                        // current density, before it is attached and loaded.
                        int width = AppLovinSdkUtils.dpToPx(getActivity(), 300);
                        int height = AppLovinSdkUtils.dpToPx(getActivity(), 250);
                        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                        wallpaperViewHolder.adContainer.removeAllViews();
                        wallpaperViewHolder.adContainer.addView(maxAdView);
                        maxAdView.loadAd();
                    }
                }
            } else {
                NativeAdHelper.bindNativeAd(holder, item, getActivity());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public View card;
            public ImageView image;
            public RelativeLayout container;

            public CategoryViewHolder(View view) {
                super(view);
                card = view.findViewById(R.id.cardViewItem);
                image = view.findViewById(R.id.img_cat);
                container = view.findViewById(R.id.ll_category);
                image.setPadding(0, 0, 0, 0);

                //set default height of item
                int itemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.value_2) * 2;
                // Height is half the screen width minus twice value_2, divided by 2.16. For
                // example, a 1080 px screen and a value_2 of 4 px give (540 - 8) / 2.16 = 246.29,
                // which truncates to 246 px.
                itemHeight = (int) (((AppUtils.getScreenWidth(getActivity()) / 2) - itemHeight) / 2.16f);
                container.getLayoutParams().height = itemHeight;
            }
        }

        public class TopBannerViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;

            public TopBannerViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.ivWallicon);
            }
        }
    }
}
