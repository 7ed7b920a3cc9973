/*
 * Shows the image files saved in the pictures folder as a three-column grid, and opens a detail
 * screen for a tapped item. On API 34 and above it loads the files at once. Below that it first
 * asks for media or storage permissions through Dexter and hands the result to
 * DownloadPermissionListener. loadLocalWallpapers scans the folder, wraps the items in LiveData
 * and observes it. Its observer copies the items into the shared wallpapers list, which the inner
 * adapter reads directly, and toggles the empty-state message.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import views.ViewInflater;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.karumi.dexter.Dexter;

import app.ui.ads.DownloadPermissionListener;
import app.ui.ads.WallGridSpanSizeLookup;
import app.util2.AppUtils;
import app.wallpaper.network.ApiRequestManager;
import ads.NativeAdHelper;
import imageloading.GlideOptions;
import model.WallpaperItem;
import viewmodel.WallpaperViewModel;

import java.io.File;
import java.util.ArrayList;

public class DownloadWallListing extends BaseActivity {


    public static final int DEFAULT_INDEX = 0;
    public RecyclerView recyclerView;
    public WallAdapter adapter;
    /**
     * Backing list for WallAdapter, which reads it directly with no copy of its own. Any change
     * must be followed by notifyDataSetChanged. The same list object is also handed to
     * WellaFenApplication when an item is tapped.
     */
    public ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    /**
     * Shown only while the grid has no items, and hidden otherwise.
     */
    public TextView errorMessageView;


    @Override
    public void onBackPressed() {
        // Routes the press through the dispatcher, so registered back callbacks run before the
        // default finish.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_download_wall_listing);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorMessageView = findViewById(R.id.tvErrorMessage);
        recyclerView = findViewById(R.id.rvmain);
        // Three columns by default. WallGridSpanSizeLookup decides per position how many of them
        // an item spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new WallGridSpanSizeLookup(this));
        // Attached before any data exists, so the grid starts with a count of zero until the
        // observer fills wallpapers.
        adapter = new WallAdapter();
        recyclerView.setAdapter(adapter);
        String[] perArray;
        // API 34+ loads with no permission request and returns early, so Dexter is skipped. API 33
        // asks for the media-read permissions, and older versions ask for external storage
        // read/write.
        if (Build.VERSION.SDK_INT >= 34) {
            loadLocalWallpapers();
            return;
        } else if (Build.VERSION.SDK_INT >= 33) {
            perArray = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            perArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // Loading on these versions depends on DownloadPermissionListener, which receives this
        // activity to act on the grant or denial.
        Dexter.withContext(this).withPermissions(perArray).withListener(new DownloadPermissionListener(this)).check();
    }

    /**
     * Builds one WallpaperItem per distinct file name, stores them in a MutableLiveData on a fresh
     * view model, then observes it with this activity as lifecycle owner. setValue must run on the
     * main thread.
     */
    public final void loadLocalWallpapers() {
        WallpaperViewModel wallpaperViewModel = new WallpaperViewModel(getApplication());
        ApiRequestManager.create();
        wallpaperViewModel.application.getApplicationContext();
        MutableLiveData<ArrayList<WallpaperItem>> mutableLiveData = new MutableLiveData<>();

        final ArrayList<WallpaperItem> allImages = new ArrayList();

        final ArrayList<String> usedImages = new ArrayList<String>();

        try {
            // If the folder does not exist, allImages stays empty and the observer shows the error
            // message. An exception during the scan is swallowed, keeping whatever items were
            // collected before it.
            File filesDir = new File(AppUtils.getPicturesFolderPath());
            if(filesDir.exists()) {

                String[] arrayOfFilesPath = filesDir.list();
                for (int i1 = 0; i1 < arrayOfFilesPath.length; i1++) {
                    String fileName = arrayOfFilesPath[i1];
                    String value = "";
                    try {
                        // Strips the extension to get a key. For example, "sky.png" and "sky.webp"
                        // both give "sky", so only the one listed first becomes an item.
                        value = fileName.replaceAll(".png", "").replaceAll(".webp", "");

                    } catch (Exception e) {
                    } catch (Error e) {
                    }

                    String originalFilePath = filesDir.getAbsolutePath() + "/" + fileName;
                    // The thumbnail and the link both point to the full file, so Glide decodes the
                    // full image for each grid cell.
                    String thumbnailPath = originalFilePath;
                    // Files saved in both formats share one name and are listed once
                    if (!TextUtils.isEmpty(value) && !usedImages.contains(value)) {
                        WallpaperItem packItem = new WallpaperItem();
                        packItem.url = thumbnailPath;
                        // Every item built here gets this flag set, along with the file path as
                        // url and link.
                        packItem.isDownloaded = true;
                        packItem.link = originalFilePath;
                        allImages.add(packItem);
                        usedImages.add(value);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Set before observing: LiveData hands its latest value to a new observer once the
        // activity is started, so onChanged receives this list then.
        mutableLiveData.setValue(allImages);
        wallpaperViewModel.liveWallpapers = mutableLiveData;
        final MutableLiveData<ArrayList<WallpaperItem>> dataObserver = wallpaperViewModel.liveWallpapers;
        dataObserver.observe(this, new Observer<ArrayList<WallpaperItem>>() {
            @Override
            public void onChanged(final ArrayList<WallpaperItem> allImages) {
                // Skips the update when the activity is closing or the views are not set up yet.
                if (!isFinishing() && adapter != null && recyclerView != null && !isFinishing()) {
                    if (allImages != null && allImages.size() > 0) {
                        try {
                            // Replaces the contents in place instead of assigning a new list,
                            // because the adapter and any earlier hand-off hold this same object.
                            wallpapers.clear();
                            wallpapers.addAll(allImages);
                            adapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                        }
                    } else {
                        try {
                            if (!isFinishing()) {
                                wallpapers.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                        }
                    }
                    if (!isFinishing()) {
                        try {
                            // Visibility follows the final list size: zero items shows the
                            // message, one or more hides it.
                            if (wallpapers != null && wallpapers.size() != 0) {
                                errorMessageView.setVisibility(View.GONE);
                            } else {
                                errorMessageView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        });
    }

    public class WallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return wallpapers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Banner is checked first, so an item flagged as both banner and ad is shown as a
            // banner (type 3). Ad types come from NativeAdHelper, and every other item is type 2.
            if(wallpapers.get(position).isBanner){
                return 3;
            }

            if(wallpapers.get(position).isAd){
                return NativeAdHelper.getViewType(wallpapers.get(position).adType);
            }

            return 2;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final WallpaperItem item = wallpapers.get(position);
            if (holder instanceof WallViewHolder) {
                final WallViewHolder imageholder = (WallViewHolder) holder;

                final String value = item.url;
                Log.i("Adapter", "onBindViewHolder :: " + position);
                Log.i("Adapter", "onBindViewHolder :: Value : " + value);

                // centerCrop fills the thumbnail view and crops any overflow.
                RequestBuilder<Drawable> requestBuilder = Glide.with(DownloadWallListing.this).load(item.url)
                        .centerCrop();
                requestBuilder.transition(GlideOptions.defaultOptions());
                requestBuilder.into(imageholder.thumbnail);


                // The listener captures the position and item at bind time.
                imageholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeActivity homeActivity = HomeActivity.instance;
                        if (homeActivity != null) {
                            homeActivity.incrementOpenCount();
                        }

                        // Stores the whole current list in the application before starting the
                        // detail screen, which gets the tapped index as "pos" and the item as
                        // "pkg".
                        WellaFenApplication.setWallpapers(wallpapers);

                        Intent intent = new Intent(DownloadWallListing.this, WallDetailActivity.class);
                        intent.putExtra("pos", position);
                        intent.putExtra("pkg", item);
                        DownloadWallListing.this.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if(viewType == 3)
            {
                // The banner holder only wraps the inflated view and binds nothing to it.
                View inflate = ViewInflater.inflate(viewGroup, R.layout.item_top_banner, viewGroup, false);
                return new BannerViewHolder(inflate);
            }

            // Any type other than 3 or 500, including 2, gets a wallpaper holder.
            if(viewType == 500)
            {
                // Type 500 is built by NativeAdHelper. onBindViewHolder binds only WallViewHolder,
                // so it leaves these alone.
                return NativeAdHelper.createViewHolder(viewGroup, viewType);
            }

            View inflate = ViewInflater.inflate(viewGroup, R.layout.item_wallpaper, viewGroup, false);
            return new WallViewHolder(inflate);
        }

        public class BannerViewHolder extends RecyclerView.ViewHolder{

            public BannerViewHolder(View view) {
                super(view);
            }
        }

        public class WallViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public WallViewHolder(View view) {
                super(view);
                // The ImageView that onBindViewHolder loads each file into.
                this.thumbnail = (ImageView) view.findViewById(R.id.ivWallicon);
            }
        }
    }
}
