/*
 * Shows the wallpaper list in a three-column grid and keeps the last shown response in the static
 * lastResponse, which CategoryFragment reads to decide whether to load. onViewCreated takes one of
 * two paths. It reuses lastResponse through showResponse when opened from a category or restored;
 * otherwise it asks WallpaperViewModel to load and observes the result with ListObserver.
 * showResponse injects native ads, refreshes TrendingAdapter and prompts the home screen's
 * CategoryFragment to load its cached list. An AdInsertCallback is registered with NativeAdManager
 * while the view exists and removed in onDestroyView.
 */
package app.wallpaper.list;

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
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.WallDetailActivity;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import ads.helper.AdsHelper;
import ads.NativeAdHelper;
import ads.NativeAdManager;
import imageloading.GlideOptions;
import model.WallpaperItem;
import model.WallpaperResponse;
import viewmodel.WallpaperViewModel;
import views.ViewInflater;

public class TrendingFragment2 extends Fragment {

  /**
   * Static, so it is shared across instances and outlives this fragment; it is set only after
   * showResponse has filled the list.
   */
  public static WallpaperResponse lastResponse;
  public RecyclerView recyclerView;
  public TrendingAdapter adapter;
  public ArrayList<WallpaperItem> items = new ArrayList<>();
  /**
   * True when injectAds added entries, that is, when the shown list is longer than the response's
   * items.
   */
  public boolean hasNewItems = false;
  /**
   * True when restored from saved state or when the activity intent carries is_from_category; then
   * a non-null lastResponse is reused instead of loading.
   */
  public boolean fromCategory = false;
  public int selectedPosition = -1;
  /**
   * Kept so that onDestroyView removes the same object that onViewCreated registered.
   */
  public NativeAdManager.LoadListener listener = null;

  public TrendingFragment2() {
  }

  /**
   * Opens the detail screen at position, which indexes items including any ad entries. The whole
   * current list is handed to the application first. When disableAd is false the ad helper starts
   * the intent; otherwise it starts directly.
   */
  public static void openWallpaper(TrendingFragment2 fragment, int position, WallpaperItem item, boolean disableAd) {
    if (HomeActivity.instance != null) {
      HomeActivity.instance.incrementOpenCount();
    }
    WellaFenApplication.setWallpapers(fragment.items);
    Intent intent = new Intent(fragment.getActivity(), WallDetailActivity.class);
    intent.putExtra("pos", position);
    intent.putExtra("pkg", item);

    if (!disableAd)
      AdsHelper.startOrShowAd(fragment.getActivity(), intent, true, false);
    else
      fragment.startActivity(intent);
  }

  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fromCategory = savedInstanceState != null;
    try {
      // getExtras can return null; the resulting exception is caught and fromCategory keeps the
      // value derived from saved state.
      Bundle extras = getActivity().getIntent().getExtras();
      if (extras.getBoolean("is_from_category", false))
        fromCategory = true;
    } catch (Exception e) {
    }
  }

  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return (ViewGroup) inflater.inflate(R.layout.fregment_trending, container, false);
  }

  public void onDestroyView() {
    super.onDestroyView();
    NativeAdManager.removeListener(listener);
  }

  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = getView().findViewById(R.id.rvmain);
    GridLayoutManager gridlayoutmanager = new GridLayoutManager(getActivity(), 3);
    recyclerView.setLayoutManager(gridlayoutmanager);
    gridlayoutmanager.setSpanSizeLookup(new CategorySpanLookup(this));
    adapter = new TrendingAdapter();
    recyclerView.setAdapter(adapter);

    // Both conditions must hold: when lastResponse is null, fromCategory alone falls through to a
    // fresh load.
    if (fromCategory && lastResponse != null) {
      showResponse(lastResponse);
    } else {
      WallpaperViewModel wallpaperViewModel =
          new WallpaperViewModel(getActivity().getApplication());
      wallpaperViewModel.loadWallpapers(fromCategory);

      // The view is the lifecycle owner, so this observer goes with the fragment's view.
      wallpaperViewModel.wallpaperData.observe(getViewLifecycleOwner(), new ListObserver(this));
    }
    listener = new AdInsertCallback(this);
    NativeAdManager manager = NativeAdManager.instance;
    // If the ad manager has no instance yet, no callback is registered for this view.
    if (manager != null) {
      manager.listeners.add(listener);
    }
  }

  /**
   * Ignored when the response is null or the activity is gone. The category load runs first in its
   * own try, so a failure there does not stop this list from showing.
   */
  public final void showResponse(WallpaperResponse response) {
    if (response != null && getActivity() != null && !getActivity().isFinishing()) {
      try {
        if (getActivity() instanceof HomeActivity) {
          CategoryFragment fr = ((HomeActivity) getActivity()).categoriesFragment;
          if (fr != null && fr.getView() != null) {
            fr.loadCachedList();
          }
        }
      } catch (Exception e) {
      }

      try {
        // Forces a NullPointerException into the catch when items is null, so nothing below runs
        // and lastResponse keeps its old value.
        response.getItems().size();
        ArrayList<WallpaperItem> lst = response.getItems();
        int sz = lst.size();
        int frequency = NativeAdManager.getFrequency();
        // injectAds returns the list with native ad entries added, using the frequency from
        // NativeAdManager. For example, if 30 items gain three ads, array holds 33 and hasNewItems
        // becomes true.
        ArrayList<WallpaperItem> array = NativeAdManager.injectAds(frequency, lst, 0, null);
        hasNewItems = array.size() > sz;

        items.clear();
        items.addAll(array);
        adapter.notifyDataSetChanged();
        // Stored only after the list is shown, so CategoryFragment sees it as non-null only once
        // this fragment has displayed data.
        lastResponse = response;

        if (getActivity() != null && getActivity() instanceof HomeActivity) {
          if (((HomeActivity) getActivity()).pendingPost != null) {

            WallpaperItem pendingPost = ((HomeActivity) getActivity()).pendingPost;
            if (getActivity() != null && !getActivity().isFinishing()) {
              if (array.size() != 0) {
                if (pendingPost != null) {
                  if (!TextUtils.isEmpty(pendingPost.id)) {
                    if (!TextUtils.isEmpty(pendingPost.url)) {

                      // find item in array.
                      try {
                        // The home screen's pending post is searched for off the main thread by
                        // PendingWallpaperOpener. This happens only when the post has an id and a
                        // URL and the list, which includes the ads, is non-empty.
                        new Thread(
                            new PendingWallpaperOpener(this, array, pendingPost)).start();
                      } catch (Exception e) {
                      } catch (Error e) {
                      }

                    }
                  }
                }
              }
            }

          }
        }
        // The home screen receives the response's items without the injected ads. A null
        // HomeActivity.instance throws here, and the exception is swallowed.
        HomeActivity.instance.updateListings(lst, null, 1);
      } catch (Exception e) {
      }
    }
  }

  public class TrendingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public TrendingAdapter() {
    }

    /**
     * Banner entries come first, then ads through NativeAdHelper; everything else is a wallpaper
     * cell (type 2). Unlike the category list, there is no rectangle ad type.
     */
    public int getItemViewType(int position) {
      if (items.get(position).isBanner) {
        return 3;
      }
      if (items.get(position).isAd) {
        return NativeAdHelper.getViewType(items.get(position).adType);
      }
      return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

      if (viewType == 3) {
        return new BannerViewHolder(
            ViewInflater.inflate(parent, R.layout.item_top_banner, parent, false));
      } else if (viewType == 400 || viewType == 500) {
        return NativeAdHelper.createViewHolder(parent, viewType);
      }

      return new WallpaperViewHolder(
          ViewInflater.inflate(parent, R.layout.item_wallpaper, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      WallpaperItem item = items.get(position);

      if (holder instanceof WallpaperViewHolder) {
        WallpaperViewHolder holder2 = (WallpaperViewHolder) holder;
        Log.i("Adapter", "onBindViewHolder :: " + position);
        Log.i("Adapter", "onBindViewHolder :: Value : " + item.url);
        RequestBuilder<Drawable> glide = Glide.with(getActivity()).load(item.url).centerCrop();
        glide.transition(GlideOptions.defaultOptions());
        glide.into(holder2.thumbnail);

        holder2.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // position is captured at bind time and counts ad entries, which matches the full list
            // that openWallpaper hands to the application.
            TrendingFragment2.openWallpaper(TrendingFragment2.this, position, item, false);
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
      } else {
        NativeAdHelper.bindNativeAd(holder, item, getActivity());
      }
    }

    public int getItemCount() {
      return items.size();
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
      public ImageView thumbnail;

      public WallpaperViewHolder(View view) {
        super(view);
        thumbnail = view.findViewById(R.id.ivWallicon);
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
