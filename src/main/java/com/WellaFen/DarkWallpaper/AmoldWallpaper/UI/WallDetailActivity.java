/*
 * Shows a full-screen, horizontally paged gallery of the wallpapers held by the application, with
 * a blurred copy of the centered wallpaper drawn behind the pager. onCreate builds the page list,
 * either copied as is or filtered on a worker thread, and then runs setupPager on the main thread;
 * setupPager creates the adapter and a scroll listener that rescales pages and refreshes the
 * blurred background when scrolling stops. Each page can toggle a favorite, kept in step between
 * FavoriteDatabase and the application's in-memory link list, and can start the set-wallpaper
 * flow. That flow reuses a local file when one exists and otherwise downloads to a temp path with
 * Pump before WallSetActivity is opened. Interstitial ads are shown around downloads and back
 * presses, depending on preference flags and AdsHelper state.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import app.util2.AppUtils;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.CustomUIViews.RecyclerViewPager;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huxq17.download.Pump;
import com.huxq17.download.config.DownloadConfig;
import com.karumi.dexter.Dexter;
import com.kaopiz.kprogresshud.KProgressHUD;

import model.WallpaperItem;

import app.ui.ads.WallpaperDownloadListener;

import ads.helper.AdsHelper;

import ads.NativeAdHelper;

import analytics.Analytics;

import database.FavoriteDatabase;

import viewholder.NativeAdViewHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WallDetailActivity extends BaseActivity {
    /**
     * Static so it outlives a recreated activity: onCreate resets it only on a fresh launch (null
     * bundle), and a download sets it, which changes what onBackPressed does.
     */
    public static boolean downloadStarted;
    /**
     * Weak self-reference checked before building or dismissing the progress HUD, so a finishing
     * activity is skipped.
     */
    public WeakReference<Activity> activityRef3;
    /**
     * Determinate bar HUD ranging 0 to 100, built in onCreate and shown when a download starts at
     * progress 5.
     */
    public KProgressHUD progressHud;
    /**
     * Pages shown by the adapter, replaced with a fresh list in onCreate; entries with isAd set
     * are native ad pages.
     */
    public ArrayList<WallpaperItem> wallList = new ArrayList<>();
    /**
     * Index of the page to open, first read from the "pos" extra and remapped when the list is
     * filtered.
     */
    public int currentPos = 0;
    public FavoriteDatabase favoriteDb = null;
    /**
     * Set once an interstitial shown before opening WallSetActivity has closed, so a later back
     * press skips the post-download interstitial.
     */
    public boolean adClosed = false;

    /**
     * Carries the target ImageView into the Glide listener; the blur callback passes itself, and
     * with it this view, to BitmapApplyTask.
     */
    public abstract static class BitmapLoadListener implements RequestListener {
        public final ImageView imageView;

        public BitmapLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    /**
     * Checks the item's link against the application's in-memory favorite list that onCreate loads
     * from the database, not the database itself. Returns false for a null item, a missing
     * application or list, or any thrown Exception or Error.
     */
    public static boolean isFavorite(WallDetailActivity wallDetailActivity, WallpaperItem item) {
        try {
            WellaFenApplication application = WellaFenApplication.instance;
            if (application != null) {
                ArrayList<String> favoriteLinks = application.favoriteLinks;
                if (favoriteLinks != null && item != null) {
                    return favoriteLinks.contains(item.link);
                }
            }
        } catch (Exception | Error e) {
        }
        return false;
    }

    /**
     * Returns without dismissing when the reference is cleared, the activity is finishing, the
     * HUD is null or not showing.
     */
    public static void dismissProgress(WallDetailActivity wallDetailActivity) {
        if (wallDetailActivity.activityRef3 == null || wallDetailActivity.activityRef3.get() == null || wallDetailActivity.activityRef3.get().isFinishing() || wallDetailActivity.progressHud == null || !wallDetailActivity.progressHud.isShowing()) {
            return;
        }
        wallDetailActivity.progressHud.dismiss();
    }

    /**
     * The same name is used for the temp download path and for the final pictures-folder path, so
     * a finished download is later found by checking that final path.
     */
    public final String buildFileName(WallpaperItem item) {
        return item.name + "_" + AppUtils.getFileNameFromUrl(item.url);
    }

    /**
     * Must run on the main thread because it touches views; onCreate either calls it directly or
     * posts it after filtering the list on a worker thread.
     */
    public final void setupPager() {
        WallpaperItem item;
        // Nothing to page through, so the screen closes instead of showing an empty pager.
        if (this.wallList == null || this.wallList.size() == 0) {
            finish();
            return;
        }
        RecyclerViewPager recyclerViewPager = (RecyclerViewPager) findViewById(R.id.rvmain);
        try {
            // currentPos can be out of range after filtering, for example when the selected entry
            // was dropped; the catch then falls back to the first page.
            item = this.wallList.get(this.currentPos);
        } catch (Exception unused) {
            this.currentPos = 0;
            item = this.wallList.get(0);
        }
        // Horizontal, not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerViewPager.setLayoutManager(linearLayoutManager);
        // Lets the pager's pages be recycled when the RecyclerView is detached.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerViewPager.setAdapter(new WallDetailAdapter());
        recyclerViewPager.setLongClickable(true);
        recyclerViewPager.scrollToPosition(this.currentPos);
        // Draws the background for the starting page at once, because the scroll listener only
        // refreshes it when a scroll ends.
        loadBlurredBackground(item);
        recyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Only read by the log lines below; it plays no part in paging.
            public boolean dragging = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    this.dragging = true;
                    System.out.println("Spotlight Scroll SCROLL_STATE_DRAGGING ::::" + this.dragging);
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    System.out.println("Spotlight Scroll SCROLL_STATE_SETTLING ::::" + this.dragging);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    System.out.println("Spotlight Scroll SCROLL_STATE_IDLE ::::" + this.dragging);
                    this.dragging = false;
                    // When scrolling stops, the page reported by RecyclerViewPager drives a new
                    // blurred background; ad pages are skipped inside loadBlurredBackground.
                    WallpaperItem item = wallList.get(recyclerViewPager.getCurrentPosition());
                    loadBlurredBackground(item);
                }
            }

            // Shrinks pages down to 90% as they move away from the center
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                // With no children, getChildAt(0) is null and the catch swallows it, leaving
                // scales unchanged.
                try {
                    int childCount = recyclerView.getChildCount();
                    int width = recyclerView.getChildAt(0).getWidth();
                    // width2 is the left edge a centered page would have. Example: pager 1080
                    // wide, page 900 wide gives width2 = 90.
                    int width2 = (recyclerView.getWidth() - width) / 2;
                    for (int i3 = 0; i3 < childCount; i3++) {
                        View childAt = recyclerView.getChildAt(i3);
                        if (childAt.getLeft() <= width2) {
                            // Left side: scale falls linearly from 1.0 at the center slot to 0.9
                            // one page width to the left, then stays 0.9. Example: left 90 gives
                            // 1.0; left -810 gives (90+810)/900 = 1, so 0.9; left -360 gives 0.5,
                            // so 0.95.
                            float f = 1.0f - ((childAt.getLeft() >= width2 - childAt.getWidth() ? 1.0f * (width2 - childAt.getLeft()) / childAt.getWidth() : 1.0f) * 0.1f);
                            childAt.setScaleY(f);
                            childAt.setScaleX(f);
                        } else {
                            // Right side: the fraction is measured from the right slot edge (1080
                            // - 90 = 990). Left 540 gives (990-540)/900 = 0.5, so scale 0.95; left
                            // 990 or beyond gives 0.9. Just right of center the fraction passes 1,
                            // so scale can exceed 1.0.
                            float width3 = childAt.getLeft() <= recyclerView.getWidth() - width2 ? ((recyclerView.getWidth() - width2) - childAt.getLeft()) * 1.0f / childAt.getWidth() : 0.0f;
                            float f2 = width3 * 0.1f + 0.9f;
                            childAt.setScaleY(f2);
                            childAt.setScaleX(f2);
                        }
                    }
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * Ad entries have no image to blur, so they keep whatever background is already shown.
     */
    public final void loadBlurredBackground(WallpaperItem item) {
        if (item.isAd) {
            return;
        }
        final ImageView ivFullImg = (ImageView) findViewById(R.id.ivFullImg);
        // The application context ties the request to the app rather than to this activity's
        // lifecycle; submit() starts the load with no view target, so the result only reaches the
        // screen through the listener.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(getApplicationContext()).asBitmap();
        requestBuilder.load(item.url);
        requestBuilder.listener(new BitmapLoadListener(ivFullImg) {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = (Bitmap) resource;
                if (bitmap != null) {
                    try {
                        // First pass: downscale to 30% and blur with radius 25
                        Context context = getApplicationContext();
                        // Downscaling before blurring lets the blur, whose radius
                        // ScriptIntrinsicBlur caps at 25, cover more of the picture. Example:
                        // 1000x2000 becomes 300x600 here, then 90x180 after the second pass.
                        Bitmap input = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.3f), Math.round(bitmap.getHeight() * 0.3f), false);
                        Bitmap copy = Bitmap.createBitmap(input);
                        RenderScript renderScript = RenderScript.create(context);
                        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                        Allocation inAllocation = Allocation.createFromBitmap(renderScript, input);
                        Allocation outAllocation = Allocation.createFromBitmap(renderScript, copy);
                        blur.setRadius(25.0f);
                        blur.setInput(inAllocation);
                        blur.forEach(outAllocation);
                        outAllocation.copyTo(copy);
                        // Destroying the context frees its allocations, script and thread.
                        renderScript.destroy();
                        // If the second pass throws, copy still holds the first-pass result, so a
                        // less blurred image is shown rather than none.
                        if (copy != null) {
                            try {
                                if (copy.getWidth() > 0) {
                                    // Second pass: downscale again and blur with radius 20
                                    Context context2 = getApplicationContext();
                                    Bitmap input2 = Bitmap.createScaledBitmap(copy, Math.round(copy.getWidth() * 0.3f), Math.round(copy.getHeight() * 0.3f), false);
                                    Bitmap bitmap2 = Bitmap.createBitmap(input2);
                                    RenderScript renderScript2 = RenderScript.create(context2);
                                    ScriptIntrinsicBlur blur2 = ScriptIntrinsicBlur.create(renderScript2, Element.U8_4(renderScript2));
                                    Allocation inAllocation2 = Allocation.createFromBitmap(renderScript2, input2);
                                    Allocation outAllocation2 = Allocation.createFromBitmap(renderScript2, bitmap2);
                                    blur2.setRadius(20.0f);
                                    blur2.setInput(inAllocation2);
                                    blur2.forEach(outAllocation2);
                                    outAllocation2.copyTo(bitmap2);
                                    renderScript2.destroy();
                                    copy = bitmap2;
                                }
                            } catch (Exception | Error e) {
                            }
                        }
                        // Returning false lets Glide go on delivering the resource to its target
                        // as usual.
                        runOnUiThread(new BitmapApplyTask(this, copy));
                        return false;
                    } catch (Exception e) {
                        try {
                            // On a failed first pass, EmptyRunnable is posted to the UI thread in
                            // place of a bitmap.
                            runOnUiThread(new EmptyRunnable(this));
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        } catch (Error e3) {
                            e3.printStackTrace();
                        }
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        });
        requestBuilder.submit();
    }

    /**
     * isDefault is true when the file already exists locally; those calls never show the
     * interstitial. Both paths open WallSetActivity with the item under "wall_pkg" and the file
     * path under "dst_org".
     */
    public final void openSetWallpaper(String filePath, WallpaperItem item, boolean isDefault) {

        boolean downloadAdEnabled = false;
        try {
            // Any failure reading the preference leaves the ad disabled; only the exact value "1"
            // enables it.
            downloadAdEnabled = prefs.preferences.getString("download_ad_enable", "").equals("1");
        } catch (Exception e) {
            e.getMessage();
        }

        if (!isDefault && downloadAdEnabled) {
            AdsHelper.getInstance(this);
            if (AdsHelper.isClickThresholdReached() && AdsHelper.getInstance(this).isAdLoaded()) {
                // WallSetActivity is started from the close callback, so it opens only after the
                // ad is dismissed. The callback clears itself first so it cannot fire for a later
                // ad.
                AdsHelper.getInstance(this).closeListener = new AdsHelper.AdClosedCallback() {
                    @Override
                    public void onAdClosed() {
                        adClosed = true;

                        AdsHelper.getInstance(WallDetailActivity.this).closeListener = null;
                        Activity callerActivity = WallDetailActivity.this;
                        Intent intent4 = new Intent(callerActivity, WallSetActivity.class);
                        intent4.putExtra("wall_pkg", item);
                        intent4.putExtra("dst_org", filePath);
                        callerActivity.startActivity(intent4);

                    }
                };
                Analytics.logEvent("Advertise", "Interstitial_Show", "OnDownload");
                // The click counter and last-shown time are reset before forcing the ad, which
                // restarts the spacing between interstitials.
                AdsHelper.resetAdClick();
                AdsHelper.lastAdShownTime = 0L;
                AdsHelper.forceShowInterstitial(WallDetailActivity.this, null, -1, true, false);
                return;
            }
        }
        // When no ad is shown, a loaded ad still counts this action toward the click threshold
        // checked above.
        if (AdsHelper.getInstance(WallDetailActivity.this).isAdLoaded()) {
            AdsHelper.incrementClickCount();
        }
        Intent intent4 = new Intent(this, WallSetActivity.class);
        intent4.putExtra("wall_pkg", item);
        intent4.putExtra("dst_org", filePath);
        startActivity(intent4);
    }

    @Override
    public void onBackPressed() {
        // After a download that was not followed by a closed interstitial, back shows an
        // interstitial without finishing, or finishes directly when none is loaded. Every other
        // case goes through showRedirectInterstitial.
        if (!adClosed && downloadStarted) {
            if (AdsHelper.getInstance(this).isAdLoaded()) {
                AdsHelper.resetAdClick();
                AdsHelper.lastAdShownTime = 0L;
                AdsHelper.showInterstitialWithoutFinish(this, null, -1, true, true);
                return;
            } else if (AdsHelper.getInstance(this).isAdLoaded()) {
                AdsHelper.incrementClickCount();
                finish();
                return;
            } else {
                finish();
                return;
            }
        }
        AdsHelper.showRedirectInterstitial(WallDetailActivity.this, null, 0, true, true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must be set before the HUD is built below, which checks this reference.
        this.activityRef3 = new WeakReference<>(this);
        this.favoriteDb = new FavoriteDatabase(this);
        // Refreshes the application-wide favorite list from the database each time the screen
        // opens, because isFavorite only reads that list.
        WellaFenApplication.instance.favoriteLinks = favoriteDb.getFavoriteLinks();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.screen_wall_detail);
        // Defaults to the first page when the caller passes no "pos" extra.
        this.currentPos = getIntent().getIntExtra("pos", 0);
        if (bundle == null) {
            downloadStarted = false;
        }
        // A missing application instance yields an empty list, and the screen then finishes below.
        ArrayList<WallpaperItem> array_wallpaper_list = WellaFenApplication.instance != null ? WellaFenApplication.instance.wallpapers : new ArrayList<>();
        if (array_wallpaper_list == null || array_wallpaper_list.size() == 0) {
            finish();
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                // The short-edges cutout mode needs API 28.
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception unused) {
        }
        if (this.activityRef3 != null && this.activityRef3.get() != null && !this.activityRef3.get().isFinishing()) {
            Activity activity = this.activityRef3.get();
            KProgressHUD progressHud = new KProgressHUD(activity);
            progressHud.setStyle(KProgressHUD.Style.BAR_DETERMINATE);
            progressHud.setDimAmount(0.5f);
            progressHud.setLabel("Downloading");
            progressHud.setCancellable(false);
            progressHud.setMaxProgress(100);
            this.progressHud = progressHud;

        }

        // When banners are enabled the list is filtered off the main thread and the banner is
        // loaded after the pager; otherwise the full list, ad entries included, is paged at once.
        boolean canBannerAdEnable = AppUtils.isTrue(prefs.preferences.getString("banner_ads_enable_for_detail", ""));

        if (canBannerAdEnable) {
            try {
                // Drops ad entries and entries without a link, keeping the selected wallpaper's position
                new Thread(new Runnable() {
                    @Override
                    public void run() {


                        try {
                            // Captured before filtering so its new index can be found. Example:
                            // [A, ad, B with empty link, C] with currentPos 3 becomes [A, C] with
                            // currentPos 1.
                            WallpaperItem keepItem = array_wallpaper_list.get(currentPos);
                            ArrayList<WallpaperItem> wallpaperItems2 = new ArrayList<>();
                            for (int i = 0; i < array_wallpaper_list.size(); i++) {
                                if (!array_wallpaper_list.get(i).isAd && !TextUtils.isEmpty(array_wallpaper_list.get(i).link)) {
                                    wallpaperItems2.add(array_wallpaper_list.get(i));
                                    if (keepItem.link.equals(array_wallpaper_list.get(i).link)) {
                                        currentPos = wallpaperItems2.size() - 1;
                                    }
                                }
                            }
                            wallList = new ArrayList<>(wallpaperItems2);
                            // Pager setup touches views, so it is posted back to the main thread
                            // and skipped if the activity is finishing by then.
                            WellaFenApplication.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        setupPager();
                                        loadBanner(null);
                                    } catch (Exception | Error e) {
                                        e.getMessage();
                                    }
                                }
                            });
                        } catch (Exception | Error e) {
                            e.getMessage();
                        }
                    }
                }).start();
            } catch (Exception | Error e) {
                e.getMessage();
            }
        } else {
            wallList = new ArrayList<>(array_wallpaper_list);
            setupPager();
        }


    }

    public class WallDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return wallList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Ad entries take their view type from NativeAdHelper; every wallpaper page uses type
            // 2, which onCreateViewHolder maps to the wallpaper layout.
            if (wallList.get(position).isAd) {
                return NativeAdHelper.getViewType(wallList.get(position).adType);
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolderBase, int i) {

            final WallpaperItem wallpaper = wallList.get(i);
            Log.i("Adapter", "onBindViewHolder :: " + i);
            if (viewHolderBase instanceof WallDetailViewHolder) {
                WallDetailViewHolder viewHolder = ((WallDetailViewHolder) viewHolderBase);
                Log.i("ImageLoader", "Image Load URL :::: " + wallpaper.link);

                // Loads the link, not url, into the page with a center crop and a cross-fade.
                RequestBuilder<Drawable> requestBuilder = Glide.with(WallDetailActivity.this).load(wallpaper.link).centerCrop();
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.into(viewHolder.wallIconView);


                if (!wallpaper.hideFavorite) {
                    viewHolder.favoriteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (favoriteDb != null) {
                                // Each toggle updates the database, the icon and the in-memory
                                // list together, so later isFavorite checks see the change without
                                // re-reading the database.
                                if (isFavorite(WallDetailActivity.this, wallpaper)) {
                                    favoriteDb.removeFavorite(wallpaper);
                                    viewHolder.favoriteView.setImageResource(R.drawable.ic_unselected_favorite);
                                    WellaFenApplication application = WellaFenApplication.instance;
                                    if (application != null && wallpaper != null) {
                                        application.favoriteLinks.remove(wallpaper.link);
                                    }
                                } else {
                                    favoriteDb.addFavorite(wallpaper);
                                    viewHolder.favoriteView.setImageResource(R.drawable.ic_selected_favorite);
                                    WellaFenApplication application = WellaFenApplication.instance;
                                    if (application != null && wallpaper != null) {
                                        // Removing before adding keeps the link in the list once,
                                        // even after repeated taps.
                                        application.favoriteLinks.remove(wallpaper.link);
                                        WellaFenApplication.instance.favoriteLinks.add(wallpaper.link);
                                    }
                                }
                            }
                        }
                    });
                    // Sets the initial icon for recycled holders too, since the previous binding's
                    // icon would otherwise remain.
                    if (isFavorite(WallDetailActivity.this, wallpaper)) {
                        viewHolder.favoriteView.setImageResource(R.drawable.ic_selected_favorite);
                    } else {
                        viewHolder.favoriteView.setImageResource(R.drawable.ic_unselected_favorite);
                    }

                    viewHolder.favoriteView.setVisibility(View.VISIBLE);
                } else {
                    // Items that hide the favorite button get the setwall drawable on the
                    // set-wallpaper button instead.
                    viewHolder.setWallView.setImageResource(R.drawable.setwall);

                    viewHolder.favoriteView.setVisibility(View.GONE);
                }
                viewHolder.setWallView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the local copy if present, otherwise downloads it first
                        BaseCallback callback = new BaseCallback() {
                            @Override
                            public void onResult(Object obj) {
                                // Guards the untyped result: anything other than a WallpaperItem
                                // is ignored.
                                if (obj == null || !(obj instanceof WallpaperItem)) {
                                    return;
                                }
                                WallpaperItem wallpaperItem = (WallpaperItem) obj;
                                try {
                                    File pictures_folder = new File(AppUtils.getPicturesFolderPath());
                                    if (!pictures_folder.exists() && !pictures_folder.mkdirs()) {
                                        Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
                                    }
                                    // When url points inside the pictures folder, link is treated
                                    // as a local file path and opened directly if it exists.
                                    if (wallpaperItem.url.contains(AppUtils.getPicturesFolderPath())) {
                                        String filePath = wallpaperItem.link;
                                        if (new File(filePath).exists()) {
                                            openSetWallpaper(filePath, wallpaperItem, true);
                                            return;
                                        }
                                    }
                                    String output_file_path = pictures_folder.getAbsolutePath() + "/" + buildFileName(wallpaperItem);

                                    // A previous completed download under the same built name is
                                    // reused instead of downloading again.
                                    if (new File(output_file_path).exists()) {
                                        openSetWallpaper(output_file_path, wallpaperItem, true);
                                    } else {
                                        File temp_folder = new File(AppUtils.getTempFolderPath());
                                        if (!temp_folder.exists() && !temp_folder.mkdirs()) {
                                            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
                                        }

                                        // Marked before the download so a back press during or
                                        // after it triggers the post-download interstitial path.
                                        downloadStarted = true;
                                        String temp_file_path = temp_folder.getAbsolutePath() + "/" + buildFileName(wallpaperItem);
                                        Analytics.logEvent("Detail_Page", "Action", "Downloaded");
                                        progressHud.show();
                                        progressHud.setProgress(5);
                                        String link = wallpaperItem.link;
                                        // Builds download limits of 2 running tasks and a minimum
                                        // usable storage of 10240L through Pump's config builder.
                                        DownloadConfig.newBuilder().setMaxRunningTaskNum(2).setMinUsableStorageSpace(10240L).build();
                                        // Downloads to the temp path with 3 threads, up to 3
                                        // retries with a 200 delay, and re-downloads even if a
                                        // file exists there; WallpaperDownloadListener receives
                                        // both paths and the item.
                                        Pump.newRequest(link, temp_file_path).listener(new WallpaperDownloadListener(
                                                WallDetailActivity.this,
                                                temp_file_path,output_file_path,wallpaperItem
                                        )).forceReDownload(true).threadNum(3).setRetry(3, 200).submit();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        Toast.makeText(WallDetailActivity.this, "Unable to Download", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e22) {
                                        e22.printStackTrace();
                                    }
                                }
                            }
                        };

                        // API 34 and above runs the callback with no permission request; older
                        // versions first check media or storage permissions through Dexter, and
                        // PermissionGrantListener receives the callback and item.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            callback.onResult(wallpaper);
                        } else {
                            String[] permissions = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                            } else {
                                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            }
                            Dexter.withContext(WallDetailActivity.this).withPermissions(permissions).withListener(new PermissionGrantListener(WallDetailActivity.this, callback, wallpaper)).check();
                        }
                    }
                });
            } else {
                NativeAdHelper.bindNativeAd(viewHolderBase, wallpaper, WallDetailActivity.this);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Type 400 yields an empty placeholder view and 500 the full native ad layout; any
            // other type, including 2, gets the wallpaper page.
            if (i == 400 || i == 500) {
                NativeAdViewHolder adViewHolder;
                if (i != 500 && i != 501) {
                    return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {};
                } else {
                    View adView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.google_native_ad_full, viewGroup, false);
                    adViewHolder = new NativeAdViewHolder(adView);
                }
                return adViewHolder;
            }
            View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wall_detail, viewGroup, false);
            return new WallDetailViewHolder(inflate2);
        }

        public class WallDetailViewHolder extends RecyclerView.ViewHolder {
            public ImageView favoriteView;
            public ImageView wallIconView;
            public ImageView setWallView;

            public WallDetailViewHolder(View view) {
                super(view);
                favoriteView = view.findViewById(R.id.ivFavorite);
                wallIconView = view.findViewById(R.id.ivWallicon);
                setWallView = view.findViewById(R.id.ivSetWallpaper);
            }
        }
    }
}
