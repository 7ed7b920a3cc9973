/*
 * Shows the wallpaper categories as a vertical list, filled from the response JSON cached in
 * preferences under "wall_list_response". loadCachedList parses that JSON into a LiveData that
 * CategoryLoadObserver watches. The observer copies the categories into items, calls
 * insertAdBanner and refreshes CategoryAdapter. The loading flag stops loads from overlapping, so
 * it must be cleared on every path or the list can never reload. onViewCreated starts the load
 * when the fragment is restored or TrendingFragment2 has already shown a response.
 * TrendingFragment2.showResponse also calls loadCachedList whenever this fragment's view exists.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.CatWallListingActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;

import ads.NativeAdHelper;
import ads.NativeAdManager;
import imageloading.GlideOptions;
import model.WallpaperItem;
import model.WallpaperResponse;
import prefs.PrefsHelper;
import app.util2.AppUtils;
import app.util2.WallpaperViewHolder;
import viewmodel.WallpaperViewModel;
import views.ViewInflater;

public class CategoryFragment extends Fragment {

  public static final int defaultCategory = 0;
  public RecyclerView recyclerView;
  public CategoryAdapter adapter;
  /**
   * Backing list for CategoryAdapter: the categories plus, once insertAdBanner runs, one rectangle
   * ad entry. CategoryLoadObserver clears and refills it. It lives on the fragment, so it outlives
   * each view.
   */
  public ArrayList<WallpaperItem> items = new ArrayList<>();
  public boolean restored = false;
  public boolean loading = false;

  /**
   * Inserts one medium-rectangle ad entry at index 5 of items. Requiring more than 8 items keeps
   * index 5 inside the list: with 9 categories the ad becomes the sixth row and the list grows to
   * 10. adType 10 is what getItemViewType maps to the rectangle ad layout. The ad view is only
   * created here; onBindViewHolder attaches it and requests the ad.
   */
  public final void insertAdBanner() {
    if (!WellaFenApplication.isAdsAllowed()) {
      return;
    }
    if (items == null || items.size() <= 8) {
      return;
    }

    // The three unit ids come from preferences; an empty id makes that network be skipped.
    PrefsHelper pf = PrefsHelper.getInstance(getActivity());
    String adxId, admobId, applovinId;
    adxId = pf.preferences.getString("adx_rect_banner_id", "");
    admobId = pf.preferences.getString("admob_rect_banner_id", "");
    applovinId = pf.preferences.getString("applovin_rect_banner_id", "");
    // the first configured network wins: AdMob, then AdX, then AppLovin; the ad goes in at position 5
    if (!TextUtils.isEmpty(admobId)) {
      AdView av = new AdView(getActivity());
      av.setAdUnitId(admobId);
      av.setAdSize(AdSize.MEDIUM_RECTANGLE);

      WallpaperItem adItem = new WallpaperItem();
      adItem.adType = 10;
      adItem.isAd = true;
      adItem.adView = av;
      items.add(5, adItem);

    } else if (!TextUtils.isEmpty(adxId)) {
      AdView av = new AdView(getActivity());
      av.setAdUnitId(adxId);
      av.setAdSize(AdSize.MEDIUM_RECTANGLE);
      WallpaperItem adItem = new WallpaperItem();
      adItem.adType = 10;
      adItem.isAd = true;
      adItem.adView = av;
      items.add(5, adItem);
    } else if (!TextUtils.isEmpty(applovinId)) {
      MaxAdView amv = new MaxAdView(applovinId, MaxAdFormat.MREC, getActivity());
      WallpaperItem adItem = new WallpaperItem();
      adItem.adType = 10;
      adItem.isAd = true;
      adItem.adView = amv;
      items.add(5, adItem);
    }
  }

  /**
   * loading blocks overlapping calls. It is reset here on an empty cache, by CategoryLoadObserver
   * once a value is delivered, or when the view and its observer are destroyed.
   */
  public void loadCachedList() {
    if (loading) {
      return;
    }
    loading = true;
    // get from cached list.
    PrefsHelper pf = PrefsHelper.getInstance(getActivity());

    // Checked first, so an empty cache returns before any view model, LiveData or observer is
    // created.
    String responseString = pf.preferences.getString("wall_list_response", "");
    if (TextUtils.isEmpty(responseString)) {
      loading = false;
      return;
    }
    WallpaperViewModel wallpaperViewModel =
        new WallpaperViewModel(getActivity().getApplication());
    Context ctx = wallpaperViewModel.application.getApplicationContext();
    MutableLiveData<WallpaperResponse> responseLiveData = new MutableLiveData<>();

    // When parsing fails or yields no categories nothing is published and loading is cleared, so a
    // later call can try again.
    String jsonString = PrefsHelper.getInstance(ctx).preferences.getString("wall_list_response", "");
    // no cached JSON: publish an empty response
    if (TextUtils.isEmpty(jsonString)) {
      responseLiveData.setValue(new WallpaperResponse());
    } else {
      try {
        Gson gson = new Gson();
        WallpaperResponse wallpaperResponse = gson.fromJson(jsonString, WallpaperResponse.class);
        if (wallpaperResponse != null && wallpaperResponse.getCategories() != null &&
            wallpaperResponse.getCategories().size() > 0) {
          responseLiveData.setValue(wallpaperResponse);
        }
      } catch (Exception e) {
      } catch (Error e) {
      }
      // A LiveData that never received a value never calls its observer, so CategoryLoadObserver
      // could not clear loading in that case; it is cleared here instead.
      if (responseLiveData.getValue() == null) {
        loading = false;
      }
    }
    // Each call makes a new LiveData and observer, with the fragment's view as owner.
    wallpaperViewModel.categoryData = responseLiveData;

    // LiveData hands the value already set to the observer once the view's lifecycle is at least
    // started, so delivery can come after this method returns. getViewLifecycleOwner throws when
    // there is no view, so this method must only run while the view exists; TrendingFragment2
    // checks getView before calling it.
    wallpaperViewModel.categoryData.observe(getViewLifecycleOwner(), new CategoryLoadObserver(this));
  }

  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A restored fragment, or one whose view comes after TrendingFragment2 showed a response,
    // loads from cache in onViewCreated. Otherwise loadCachedList runs when that response shows.
    restored = savedInstanceState != null;
  }

  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return (ViewGroup) inflater.inflate(R.layout.fregment_category, container, false);
  }

  /**
   * Clears loading because an observer removed along with the view may never have run to clear it;
   * without this a recreated view would skip its load.
   */
  public void onDestroyView() {
    super.onDestroyView();
    NativeAdManager.removeListener(null);
    loading = false;
  }

  /**
   * A fresh adapter is built over the existing items each time the view is created. Because items
   * survives view destruction, a recreated view shows the earlier entries until a reload replaces
   * them.
   */
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = getView().findViewById(R.id.rvmain);
    LinearLayoutManager lm = new LinearLayoutManager(getActivity());

    recyclerView.setLayoutManager(lm);
    adapter = new CategoryAdapter();
    recyclerView.setAdapter(adapter);
    if (restored || TrendingFragment2.lastResponse != null) {
      loadCachedList();
    }
  }

  public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public CategoryAdapter() {
    }

    /**
     * Order matters: isBanner is checked first, then adType 10 before isAd. The rectangle ad also
     * has isAd set and would otherwise be routed to NativeAdHelper.
     */
    @Override
    public int getItemViewType(int position) {
      if (items.get(position).isBanner) {
        return 3;
      }
      if (items.get(position).adType == 10) {
        return 10;
      }
      if (items.get(position).isAd) {
        return NativeAdHelper.getViewType(items.get(position).adType);
      }
      return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Native ad holders are created only for types 400 and 500; any other type, including 2,
      // gets a category row.
      if (viewType == 3) {
        return new BannerViewHolder(
            ViewInflater.inflate(parent, R.layout.item_top_banner, parent, false));
      } else if (viewType == 10) {
        return new WallpaperViewHolder(
            ViewInflater.inflate(parent, R.layout.include_rectangle_banner_ads, parent,
                false));
      } else if (viewType == 400 || viewType == 500) {
        return NativeAdHelper.createViewHolder(parent, viewType);
      }
      return new CategoryViewHolder(
          ViewInflater.inflate(parent, R.layout.item_category, parent, false));
    }

    /**
     * Dispatches on the holder's class and uses the view type only to recognise the rectangle ad
     * holder.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      WallpaperItem item = items.get(position);
      int type = getItemViewType(position);
      if (holder instanceof CategoryViewHolder) {
        CategoryViewHolder holder2 = (CategoryViewHolder) holder;
        Log.i("Adapter", "onBindViewHolder :: Value : " + item.url);
        RequestBuilder<Drawable> glide = Glide.with(getActivity()).load(item.url).centerCrop();
        glide.transition(GlideOptions.defaultOptions());
        glide.into(holder2.image);
        holder2.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            openCategory(item);
          }
        });
      } else if (holder instanceof BannerViewHolder) {
        BannerViewHolder holder2 = (BannerViewHolder) holder;
        holder2.icon.setImageResource(R.drawable.ic_cat_double);

        holder2.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (getActivity() != null && !getActivity().isFinishing()) {
              ((HomeActivity) getActivity()).incrementOpenCount();
              ((HomeActivity) getActivity()).showDoubleTab();
            }
          }
        });
      } else if (type == 10) {
        WallpaperViewHolder holder2 = (WallpaperViewHolder) holder;
        // The ad view is attached only to an empty container, so rebinding the same holder neither
        // re-adds the view nor requests another ad.
        if (holder2.adContainer.getChildCount() == 0) {
          if (item.adView instanceof AdView) {
            AdView av = (AdView) item.adView;
            holder2.adContainer.removeAllViews();
            holder2.adContainer.addView(av);
            com.google.android.gms.ads.AdRequest adRequest;
            adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            av.loadAd(adRequest);
          } else if (item.adView instanceof MaxAdView) {
            MaxAdView av = (MaxAdView) item.adView;
            // The MREC size is fixed at 300x250 dp and converted to pixels; at a density of 2.0
            // that gives 600x500 px.
            int widthPx = AppLovinSdkUtils.dpToPx(getActivity(), 300);
            int heightPx = AppLovinSdkUtils.dpToPx(getActivity(), 250);
            av.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
            holder2.adContainer.removeAllViews();
            holder2.adContainer.addView(av);
            av.loadAd();
          }
        }
      } else {
        NativeAdHelper.bindNativeAd(holder, item, getActivity());
      }
    }

    /**
     * Counts the open on the home screen when it exists, then starts the listing screen with the
     * category item as the "pkg" extra, which requires WallpaperItem to be storable in an Intent.
     */
    private void openCategory(WallpaperItem item) {
      if (HomeActivity.instance != null) {
        HomeActivity.instance.incrementOpenCount();
      }

      Intent intent = new Intent(getActivity(), CatWallListingActivity.class);
      intent.putExtra("pkg", item);
      startActivity(intent);
    }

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
        // Row height is fixed once per holder from the screen width: (screenWidth - 2 × value_2) /
        // 2.22. With a 1080 px screen and value_2 at 4 px this is (1080 - 8) / 2.22 ≈ 482.9, cast
        // down to 482 px.
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.value_2) * 2;

        int height = (int) (((AppUtils.getScreenWidth(getActivity()) - padding) / 2.22f));
        container.getLayoutParams().height = height;
      }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
      public ImageView icon;

      public BannerViewHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.ivWallicon);
      }
    }
  }
}
