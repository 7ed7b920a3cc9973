/*
 * Runs the home screen: a ViewPager of nine tab fragments tied to a bottom TabLayout, plus the
 * update banner, help icon, downloads and favorites buttons. onCreate builds or restores the
 * fragments, wires the pager, and compares a stored version code with the installed one to show
 * either an update banner or a forced-update dialog. On a fresh start it also prepares
 * interstitial and app-open ads, acts on "post" or "double" intent extras, may show a help dialog,
 * starts StartupTask on a thread, and on API 33 or later asks once for notification permission.
 * Static update fields let onResume show a forced dialog again; onDestroy clears them. Back press
 * returns to tab 0 or opens an exit sheet with an optional native ad.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds.CustomAppOpenManager;
import com.WellaFen.DarkWallpaper.AdvertisementModule.NativeAds.TemplateView;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.ExoPlayer.VideoWallpaperService;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.Services.AutoWallService;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;

import app.ui.ads.AlphaFadeListener;
import app.ui.ads.HomeTextUpdateTask;
import app.ui.ads.PushPermissionListener;
import listeners.UpdateLinkClickListener;

import app.wallpaper.list.AutoWallFragment;
import app.wallpaper.list.CategoryFragment;
import app.wallpaper.list.ColorCategoryFragment;
import app.wallpaper.list.DoubleWallFragment;
import app.wallpaper.list.EdgeLightFragment;
import app.wallpaper.list.HomeFragment;
import app.wallpaper.list.SettingsFragment;
import app.wallpaper.list.TrendingFragment2;
import app.wallpaper.list.WallListFragment;

import app.util2.AppUtils;
import ads.helper.AdsHelper;
import prefs.PrefsHelper;
import model.Wallpaper;
import model.WallpaperItem;
import adapters.HomeAdapter;
import analytics.Analytics;
import startup.StartupTask;
import minenor.BottomSheetShowListener;
import minenor.DismissAndExitListener;
import minenor.DismissClickListener;
import minenor.ExitAdListener;
import minenor.ExitDialogState;
import minenor.NativeAdLoadedListener;
import minenor.WallNotWorkingDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the live home screen only between
     * those two calls.
     */
    public static HomeActivity instance;
    /**
     * The fragment fields are the instances HomePagerAdapter.getItem returns. After recreation
     * onCreate points them at the fragments the FragmentManager restored, so they match the pages
     * actually on screen.
     */
    public HomeFragment homeFragment;
    public CategoryFragment categoriesFragment;
    public ColorCategoryFragment colorsCategoriesFragment;
    public TrendingFragment2 fourKFragment;
    public SettingsFragment settingsFragment;
    public AutoWallFragment autoWallpaperFragment;
    public EdgeLightFragment edgeLightingFragment;
    public DoubleWallFragment doubleWallpaperFragment;
    public WallListFragment liveWallpaperFragment;
    /**
     * onResume asks for a review once this reaches 2. The review runnable raises it again through
     * incrementOpenCount.
     */
    public int openCount = 0;
    /**
     * Tab positions used by the adapter, the page listener and showDoubleTab. Positions 0, 1 and 2
     * (home, 4K, live) are hardcoded in HomePagerAdapter instead. Any position not matched there
     * falls through to settings, which is lastTabIndex 8, so getCount is 9.
     */
    public int doubleTabIndex = 3;
    public int categoriesTabIndex = 4;
    public int colorsTabIndex = 5;
    public int edgeTabIndex = 6;
    public int autoTabIndex = 7;
    public int lastTabIndex = 8;
    public ViewPager viewPager;
    public HomePagerAdapter pagerAdapter;
    /**
     * Holds the "post" extra when it has no videoUrl. A post that has a videoUrl opens
     * VideoActivity instead, and this stays null.
     */
    public WallpaperItem pendingPost;
    public TabLayout tabLayout;

    /**
     * The open update dialog, or null. The dialog button handlers and onDestroy null it, and
     * onResume uses null to decide whether a forced dialog must be shown again.
     */
    public static AlertDialog updateDialog;
    /**
     * Message, link and flag are written only for forced updates, so onResume can rebuild the same
     * dialog after it was left through Update Now.
     */
    public static String updateMessage;
    public static String updateLink;
    public static boolean forceUpdate;


    /**
     * Length in milliseconds that fadeIn gives its alpha animator.
     */
    public long fadeDuration = 1000L;
    public ObjectAnimator fadeAnimator;

    /**
     * The animator is stored on the activity so onDestroy can cancel it. Alpha goes from 0 to 1
     * over fadeDuration, which is 1000 ms.
     */
    public static void fadeIn(HomeActivity activity, View view) {
        float targetAlpha = 1.0f;
        activity.fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, targetAlpha);
        activity.fadeAnimator.setDuration(activity.fadeDuration);
        // The listener receives the activity and the view, so it can act on them when the
        // animation ends or is cancelled.
        activity.fadeAnimator.addListener(new AlphaFadeListener(activity, view));
        activity.fadeAnimator.start();
    }

    /**
     * Creates only the fragments that are still null. After restoration this keeps the restored
     * instances and fills any gaps, so every getItem position has a fragment.
     */
    private void initFragments()
    {
        if(homeFragment == null)
            homeFragment = new HomeFragment();
        if(fourKFragment == null)
            fourKFragment = new TrendingFragment2();
        if(settingsFragment == null)
            settingsFragment = new SettingsFragment();
        if(autoWallpaperFragment == null)
            autoWallpaperFragment = new AutoWallFragment();
        if(edgeLightingFragment == null)
            edgeLightingFragment = new EdgeLightFragment();
        if(doubleWallpaperFragment == null)
            doubleWallpaperFragment = new DoubleWallFragment();
        if(liveWallpaperFragment == null)
            liveWallpaperFragment = new WallListFragment();
        if(categoriesFragment == null)
            categoriesFragment = new CategoryFragment();
        if(colorsCategoriesFragment == null)
            colorsCategoriesFragment = new ColorCategoryFragment();
    }

    /**
     * Called from the review runnable in onResume, so each review request counts as one more open.
     */
    public void incrementOpenCount()
    {
        openCount++;
    }
    public void showDoubleTab()
    {
        // Smooth-scrolls to position 3. onCreate posts this with a one-second delay when launched
        // with a "double" extra.
        viewPager.setCurrentItem(doubleTabIndex,true);
    }

    /**
     * Updates one row of the home list without reloading it. wallType 2 feeds the live row
     * (adapter item 2), 1 the 4K row (item 1), 8 the first row (item 0), and any other value is
     * ignored. It does nothing while the home fragment or its adapter is missing or the adapter
     * has no items yet.
     */
    public void updateListings(ArrayList<WallpaperItem> wplist, ArrayList wpCatList, int wallType)
    {
        if(homeFragment == null)
            return;
        HomeAdapter adapter = homeFragment.adapter;
        if(adapter == null || adapter.getItemCount() <= 0)
            return;
        // each home row keeps only its first five wallpapers
        if (wallType == 2) {
            // Copying before trimming makes the stored row independent of wplist; the second copy
            // turns the subList view into a separate list. Example: 12 items keep indexes 0 to 4,
            // and 3 items keep all 3.
            adapter.liveWallpapers = new ArrayList<>(wplist);
            adapter.liveWallpapers = new ArrayList<>(adapter.liveWallpapers.subList(0, Math.min(5, wplist.size())));
            // Only this row is rebound; the other rows keep their views.
            adapter.notifyItemChanged(2);
        } else if (wallType == 1) {
            adapter.fourKWallpapers = new ArrayList<>(wplist);
            adapter.fourKWallpapers = new ArrayList<>(adapter.fourKWallpapers.subList(0, Math.min(5, wplist.size())));
            adapter.notifyItemChanged(1);
        } else if (wallType == 8) {
            adapter.firstRowWallpapers = new ArrayList<>(wplist);
            adapter.firstRowWallpapers = new ArrayList<>(adapter.firstRowWallpapers.subList(0, Math.min(5, wplist.size())));
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back on any tab other than home only returns to tab 0; the exit sheet appears when
        // already on tab 0.
        if(viewPager != null && viewPager.getCurrentItem() != 0)
        {
            viewPager.setCurrentItem(0,true);
        }
        else
        {
            Activity activity = activityRef.get();
            // ExitDialogState carries the activity, the sheet dialog and any loaded native ad. The
            // Yes, No and ad listeners below all share it.
            ExitDialogState state = new ExitDialogState(activity, new AppUtils.ActionCallback() {
            });
            View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_exit, null);
            // Yes dismisses the sheet and exits; No only dismisses it. Both act through the shared
            // state.
            sheetView.findViewById(R.id.tvYesBtn).setOnClickListener(new DismissAndExitListener(state));
            sheetView.findViewById(R.id.tvNoBtn).setOnClickListener(new DismissClickListener(state));

            // The shimmer is a loading placeholder shown until the native ad arrives or the ad
            // area is hidden.
            View nativeAdsShimmer = sheetView.findViewById(R.id.fl_shimmer);
            TemplateView templateView = sheetView.findViewById(R.id.fl_adplaceholder);

            // Without an ad already held in the state, one is requested. With one, it is shown at
            // once in the else branch.
            if (state.nativeAd == null) {
                // An empty ad unit id in preferences means no exit ad: the template and shimmer
                // are hidden and the sheet shows only its buttons.
                String adx_exit_native_id = PrefsHelper.getInstance(state.activity).preferences.getString("adx_exit_native_id", "");
                if (TextUtils.isEmpty(adx_exit_native_id)) {
                    try {
                        if (state.activity != null && !state.activity.isFinishing()) {
                            // The isFinishing check and the swallowed exception keep a closing
                            // activity from failing here; the sheet is still built below.
                            templateView.setVisibility(View.GONE);
                            nativeAdsShimmer.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Analytics.logEvent("ExitNative", "ExitNative", "NativeRequesting");
                    // Only the part before the first "#" is used as the ad unit id. Example: "a#b"
                    // requests "a", and a value with no "#" is used whole.
                    String[] split = adx_exit_native_id.split("#");

                    // NativeAdLoadedListener receives the state, template and shimmer, so it can
                    // place the ad and swap the placeholder when the load finishes.
                    AdLoader.Builder builder = new AdLoader.Builder(state.activity, split[0]).forNativeAd(new NativeAdLoadedListener(state,templateView,nativeAdsShimmer));
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build();
                    NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                    builder.withNativeAdOptions(adOptions);

                    // ExitAdListener gets the state to react to ad events such as a failed load.
                    // The request is sent before the dialog is shown, so the ad may arrive while
                    // the sheet is already visible.
                    builder.withAdListener(new ExitAdListener(state)).build().loadAd(new AdRequest.Builder().build());
                }
            } else {
                try {
                    if (state.activity != null && !state.activity.isFinishing()) {
                        // The cached ad is shown at once and the shimmer hidden, since nothing is
                        // loading.
                        templateView.setVisibility(View.VISIBLE);
                        nativeAdsShimmer.setVisibility(View.GONE);
                        templateView.setNativeAd(state.nativeAd);
                    }
                } catch (Exception e) {

                }

            }

            // The dialog is stored in the state so the Yes and No listeners can dismiss it.
            state.dialog = new BottomSheetDialog(state.activity, R.style.SheetDialog1);
            state.dialog.setContentView(sheetView);
            // The shared show listener is applied each time the sheet opens.
            state.dialog.setOnShowListener(BottomSheetShowListener.INSTANCE);
            state.dialog.show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any fragment is created, so code reaching HomeActivity.instance during
        // setup finds this activity.
        instance = this;
        setContentView(R.layout.screen_home);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On a fresh start every fragment is new. After recreation, FragmentPagerAdapter finds
        // pages already in the FragmentManager by tag and calls getItem only for missing ones, so
        // the fields must refer to those restored objects.
        if(savedInstanceState == null)
        {
            initFragments();
        }
        else
        {
            List<Fragment> fragmentList =  fragmentManager.getFragments();
            // Each restored fragment is matched by type to its field, and the first matching
            // instanceof branch wins. initFragments afterwards creates any fragment not found.
            for(int i=0; i < fragmentList.size(); i++)
            {
                if(fragmentList.get(i) instanceof HomeFragment)
                    homeFragment = (HomeFragment) fragmentList.get(i);
                else if(fragmentList.get(i) instanceof TrendingFragment2)
                    fourKFragment = (TrendingFragment2) fragmentList.get(i);
                else if(fragmentList.get(i) instanceof SettingsFragment)
                {
                    settingsFragment = (SettingsFragment) fragmentList.get(i);
                }
                else if(fragmentList.get(i) instanceof AutoWallFragment)
                {
                    autoWallpaperFragment = (AutoWallFragment) fragmentList.get(i);
                }
                else if(fragmentList.get(i) instanceof EdgeLightFragment)
                {
                    edgeLightingFragment = (EdgeLightFragment) fragmentList.get(i);
                }
                else if(fragmentList.get(i) instanceof DoubleWallFragment)
                {
                    doubleWallpaperFragment = (DoubleWallFragment) fragmentList.get(i);
                }
                else if(fragmentList.get(i) instanceof WallListFragment)
                {
                    liveWallpaperFragment = (WallListFragment) fragmentList.get(i);
                }
                else if(fragmentList.get(i) instanceof CategoryFragment)
                {
                    categoriesFragment = (CategoryFragment) fragmentList.get(i);
                }
                else if(fragmentList.get(i) instanceof ColorCategoryFragment)
                {
                    colorsCategoriesFragment = (ColorCategoryFragment) fragmentList.get(i);
                }
            }
            initFragments();
        }
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.bottom_bar);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count (9) keeps all pages alive once created, so switching
        // tabs does not destroy fragments or their loaded lists.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int pos) {
                // The double-wallpaper fragment is told on each page change whether it is now the
                // visible tab.
                if(doubleWallpaperFragment != null)
                {
                    if(pos == doubleTabIndex)
                        doubleWallpaperFragment.onUserVisibilityChanged(true);
                    else
                        doubleWallpaperFragment.onUserVisibilityChanged(false);
                }

                if(autoWallpaperFragment != null)
                {
                    // Leaving the auto tab stops its banner animation while its activity is alive.
                    if(pos == autoTabIndex)
                        autoWallpaperFragment.startBannerAnimation();
                    else{
                        if(!autoWallpaperFragment.isActivityGone())
                        {
                            // The banner animation is cleared only while the fragment reports its
                            // activity is still present, so its view lookup runs only then.
                            ImageView imgBanner = autoWallpaperFragment.getView().findViewById(R.id.img_banner);
                            imgBanner.clearAnimation();
                        }
                    }
                }
                // The live tab needs no lazy load here, so selecting it stops after the visibility
                // updates above.
                if(pos == 2 && liveWallpaperFragment != null)
                {
                    return;
                }
                else{
                    // The double and colors tabs load their data the first time they are shown:
                    // when the list is null or empty or the adapter is missing. The loading flag
                    // keeps a second selection from starting a duplicate request.
                    if(pos == doubleTabIndex && doubleWallpaperFragment != null)
                    {
                        ArrayList<Wallpaper> dblist = doubleWallpaperFragment.wallpapers;
                        if(dblist == null || dblist.size() == 0 || doubleWallpaperFragment.adapter == null)
                        {
                            if(!doubleWallpaperFragment.loading)
                            {
                                doubleWallpaperFragment.loadWallpapers();
                            }
                        }
                    }
                    else if(pos == colorsTabIndex && colorsCategoriesFragment != null)
                    {
                        ArrayList<WallpaperItem> mWallpaperList = colorsCategoriesFragment.items;
                        if(mWallpaperList == null || mWallpaperList.size() == 0 || colorsCategoriesFragment.adapter == null)
                        {
                            if(!colorsCategoriesFragment.loading)
                            {
                                colorsCategoriesFragment.loadColorWallpapers();
                            }
                        }
                    }
                }
            }
        });

        TextView tvUpdateNow =  findViewById(R.id.tvUpdateNow);


        boolean force = false;
        // The latest version code is stored as a string. Empty means no update info and hides the
        // banner; a non-numeric value throws, which is caught and printed, leaving the banner as
        // the layout set it.
        String versionCodeStr = prefs.preferences.getString("version_code", "");
        if (!TextUtils.isEmpty(versionCodeStr)) {
            try {
                int versionCode = Integer.parseInt(versionCodeStr);
                int versionCodeApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                // Example: a stored "42" with installed versionCode 40 counts as an update.
                // needToForceUpdate "1" then hides the banner and shows a dialog that cannot be
                // cancelled; any other value shows the tappable banner.
                if (versionCode > versionCodeApp) {
                    String needToForceUpdate = prefs.preferences.getString("needToForceUpdate","");
                    String message = prefs.preferences.getString("version_update_msg","");
                    String link = prefs.preferences.getString("update_redirect_link","");
                    // force stays true only here, and that also hides the help icon below.
                    if (needToForceUpdate.equals("1")) {
                        force = true;
                        tvUpdateNow.setVisibility(View.GONE);
                        showUpdateDialog(this,force,message,link);
                    } else {
                        tvUpdateNow =  findViewById(R.id.tvUpdateNow);
                        tvUpdateNow.setVisibility(View.VISIBLE);
                        // Tapping the banner opens the stored redirect link through
                        // UpdateLinkClickListener.
                        tvUpdateNow.setOnClickListener(new UpdateLinkClickListener(this,link));
                        // Posting defers HomeTextUpdateTask until the banner has been laid out.
                        tvUpdateNow.post(new HomeTextUpdateTask(this,tvUpdateNow));
                    }
                }
                else
                {
                    tvUpdateNow.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            tvUpdateNow.setVisibility(View.GONE);
        }


        // While a forced update is pending the help icon is hidden, so the update dialog is the
        // only action offered.
        if (!force) {
            findViewById(R.id.ivHelp).setVisibility(View.VISIBLE);
            findViewById(R.id.ivHelp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelpDialog(HomeActivity.this);
                }
            });
        }
        else
        {
            findViewById(R.id.ivHelp).setVisibility(View.GONE);
        }

        setSupportActionBar(null);

        Bundle bundle = getIntent().getExtras();

        // Everything in this block runs only on a fresh start. A restored activity skips the ad
        // setup, intent handling, help check and StartupTask.
        if (savedInstanceState == null)
        {
            //fresh start
            AdsHelper.clearObjects();
            // clearObjects runs before getInstance, so the helper used here is set up from the
            // current preferences; adTypes comes from "interstitial_ads_type".
            AdsHelper adsHelper = AdsHelper.getInstance(this);
            adsHelper.adTypes = prefs.preferences.getString("interstitial_ads_type", "");
            // Once the application is initialized, ad clicks are reset and an interstitial loads
            // at once. Otherwise one loads only when "default_click_for_ads" parses to a positive
            // number, which becomes the starting click count. Example: "3" sets clickCount to 3
            // and loads, while empty or non-numeric gives 0 and loads nothing.
            if (WellaFenApplication.initialized) {
                AdsHelper.resetAdClick();
                adsHelper = AdsHelper.getInstance(this);
                adsHelper.loadAd(this);
            } else {
                int intValue = 0;
                try {
                    intValue = Integer.parseInt(prefs.preferences.getString("default_click_for_ads", ""));
                } catch (Exception unused) {
                }
                if (intValue > 0) {
                    AdsHelper.resetAdClick();
                    AdsHelper.clickCount = intValue;
                    adsHelper = AdsHelper.getInstance(this);
                    adsHelper.loadAd(this);
                }
            }

            if (WellaFenApplication.instance != null) {
                if (WellaFenApplication.isAppOpenAdEnabled()) {
                    WellaFenApplication application = WellaFenApplication.instance;
                    CustomAppOpenManager appOpenManager = application.appOpenManager;
                    // The app-open manager is created on the application when missing, linked to
                    // it, then registered for activity callbacks and the process lifecycle before
                    // its first ad load.
                    if (appOpenManager == null) {
                        application.appOpenManager = new CustomAppOpenManager(application);
                    }
                    CustomAppOpenManager appOpenManager2 = application.appOpenManager;
                    if (appOpenManager2.app == null) {
                        appOpenManager2.app = application;
                    }
                    Application application2 = appOpenManager2.app;
                    if (application2 != null) {
                        application2.registerActivityLifecycleCallbacks(appOpenManager2);
                        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager2);
                    }
                    WellaFenApplication.instance.appOpenManager.loadAppOpenAd();
                }
            }

            // Becomes true when an intent extra already leads to another screen or tab, which
            // suppresses the help dialog check.
            boolean intentHandled = false;

            if (savedInstanceState == null) {
                if (bundle != null && bundle.containsKey("post")) {
                    try {
                        WallpaperItem post = (WallpaperItem) bundle.getSerializable("post");
                        // A post with a video URL opens VideoActivity after a one-second delay
                        // behind a "Please wait..." toast. The URL is checked again when the
                        // delayed task runs.
                        if (post != null && !TextUtils.isEmpty(post.videoUrl)) {
                            pendingPost = null;
                            try {
                                AppUtils.showToastDuration(this, "Please wait...", true);
                                WellaFenApplication.mainHandler.postDelayed(() -> {
                                    if (!TextUtils.isEmpty(post.videoUrl)) {
                                        Intent intent = new Intent(this, VideoActivity.class);
                                        intent.putExtra("pkg", post);
                                        startActivity(intent);
                                    }
                                }, 1000);
                            } catch (Exception ignored) {
                            }
                            intentHandled = true;
                        } else {
                            // Posts without a video are kept in pendingPost instead of opening
                            // anything here.
                            pendingPost = post;
                        }
                    } catch (Exception ignored) {
                    }

                } else if (bundle != null && bundle.containsKey("double")) {
                    AppUtils.showToastDuration(this, "Please wait...",true);
                    // The jump to the double tab waits one second, the same delay as the video
                    // case.
                    WellaFenApplication.mainHandler.postDelayed(this::showDoubleTab, 1000);
                    intentHandled = true;
                }

            }

            if (!intentHandled) {
                // show the help dialog when the wallpaper type last set by the app is not the active one
                boolean showHelp = true;
                WellaFenApplication application = WellaFenApplication.instance;
                if (application != null) {
                    try {
                        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(application).getWallpaperInfo();
                        int setType = PrefsHelper.getInstance(WellaFenApplication.instance).preferences.getInt("current_wallpaper_set_type", 0);
                        // setType 0 means the app has not set a wallpaper, so no help is shown.
                        // For the video type, help is skipped if the video service has a running
                        // instance or the system live wallpaper is VideoWallpaperService. For the
                        // auto type, the system live wallpaper must be AutoWallService. Any other
                        // set type never shows help, and an exception also suppresses it.
                        if (setType != 0) {
                            if (setType == WellaFenApplication.WALLPAPER_TYPE_VIDEO) {
                                if (VideoWallpaperService.runningInstance != null || wallpaperInfo != null
                                        && wallpaperInfo.getComponent().getClassName()
                                        .equals(VideoWallpaperService.class.getCanonicalName())) {
                                    showHelp = false;
                                }
                            } else if (setType == WellaFenApplication.WALLPAPER_TYPE_AUTO) {
                                if (wallpaperInfo != null && wallpaperInfo.getComponent().getClassName()
                                        .equals(AutoWallService.class.getCanonicalName())) {
                                    showHelp = false;
                                }
                            } else {
                                showHelp = false;
                            }
                        } else {
                            showHelp = false;
                        }
                    } catch (Exception e) {
                        showHelp = false;
                    }
                } else {
                    showHelp = false;
                }
                if (showHelp) {
                    // setWallpaper(0, null) is called before the help dialog is shown.
                    WellaFenApplication.setWallpaper(0, null);
                    showHelpDialog(this);

                }
            }

        }

        if (savedInstanceState == null) {
            try {
                // A null application instance throws inside this try and is swallowed, so in that
                // case the list is not cleared and StartupTask does not start.
                ArrayList<String> cachedItems = WellaFenApplication.instance.openActivityNames;
                if (cachedItems != null) {
                    cachedItems.clear();
                }
                // StartupTask runs on its own plain thread, off the main thread.
                new Thread(new StartupTask()).start();
            } catch (Exception ignored) {
            }
        }

        findViewById(R.id.ivDownloads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads and favorites each open their own listing activity on top of this one.
                Intent intent = new Intent(HomeActivity.this, DownloadWallListing.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ivFavorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, FavoriteWallListing.class);
                startActivity(intent);
            }
        });

        // Notification permission is requested at runtime only on API 33 or later.
        if(Build.VERSION.SDK_INT >= 33){
            String slot =  prefs.preferences.getString("notification_permission_asked", "");
            if (TextUtils.isEmpty(slot) || !slot.equals("1"))
            {
                // The flag is saved with a blocking commit before asking, so the request happens
                // at most once whether the user grants it, denies it or leaves.
                prefs.preferences.edit().putString("notification_permission_asked","1").commit();
                String perms[] = {Manifest.permission.POST_NOTIFICATIONS};
                Dexter.withContext(this).withPermissions(perms).withListener(new PushPermissionListener(this)).check();

            }
        }
    }

    // show a dialog to click on help to set wallpaper
    public static void showHelpDialog(BaseActivity context) {
        // Cancelable, so back or an outside tap closes it.
        Dialog dialog = new WallNotWorkingDialog(context);
        dialog.setCancelable(true);
        // A transparent window background leaves only the dialog's own layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Builds and shows the update dialog and returns it, or returns the previous static value when
     * building throws. Only forced calls store the message, link and flag, which lets onResume
     * show the dialog again after Update Now leaves updateDialog null while forceUpdate stays
     * true.
     */
    public static AlertDialog showUpdateDialog(Activity activity, boolean needToForceUpdate, String message, String link) {

        if (needToForceUpdate) {
            updateLink = link;
            updateMessage = message;
            forceUpdate = needToForceUpdate;
        }

        try {
            AlertDialog.Builder builder = new
                    AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));

            DialogInterface.OnClickListener updateNowListener =  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A link containing the package name opens the Play Store app, falling back to
                    // the web store page when no app handles it. Any other link opens directly,
                    // falling back to the store app and then the web page, each failure caught.
                    try {
                        String appPackageName = activity.getPackageName();
                        if(link.contains(appPackageName)) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                }catch (Exception ex)
                                {
                                    try {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    } catch (Exception exe) {
                                        exe.printStackTrace();
                                    }
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after any outcome, so onResume knows no dialog is showing.
                    updateDialog = null;
                }
            };
            builder.setPositiveButton("Update Now", updateNowListener);
            // An optional update offers Later, which only dismisses. A forced one offers Cancel,
            // which dismisses and finishes the activity.
            if(!needToForceUpdate) {
                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        updateDialog = null;
                    }
                });
            }
            else
            {
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        updateDialog = null;
                        activity.finish();
                    }
                });
            }

            updateDialog = builder.create();
            updateDialog.setTitle("App Update Alert");
            updateDialog.setMessage(message);
            // Forced dialogs cannot be dismissed with back or an outside tap, leaving Update Now
            // and Cancel as the only exits.
            updateDialog.setCancelable(!needToForceUpdate);
            // Button colours are set in onShow because AlertDialog creates its buttons only when
            // the dialog is shown.
            updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    Button negativeButton, neutralButton, positiveButton;
                    AlertDialog alert = (AlertDialog) arg0;
                    negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    neutralButton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
                    positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    neutralButton.setTextColor(activity.getResources().getColor(R.color.color_dark_gray));
                    positiveButton.setTextColor(activity.getResources().getColor(R.color.screen_bg_color));
                    negativeButton.setTextColor(activity.getResources().getColor(R.color.color_dark_gray));

                    negativeButton.invalidate();
                    neutralButton.invalidate();
                    positiveButton.invalidate();
                }
            });
            updateDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updateDialog;
    }


    /**
     * Maps positions to fragments: 0 home, 1 4K, 2 live, 3 double, 4 categories, 5 colors, 6 edge
     * lighting, 7 auto, and anything else settings. Titles follow the same mapping, and the count
     * is lastTabIndex plus one, 9.
     */
    public class HomePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 2 is checked first and returns the live fragment whether or not an index
            // field matches it.
            if(position == 2)
                return liveWallpaperFragment;
            if(position == categoriesTabIndex)
                return categoriesFragment;
            if(position == colorsTabIndex)
                return colorsCategoriesFragment;
            else if(position == 1)
                return fourKFragment;
            else if(position == 0)
                return homeFragment;
            else if(position == doubleTabIndex)
                return doubleWallpaperFragment;
            else if(position == autoTabIndex)
                return autoWallpaperFragment;
            else if(position == edgeTabIndex)
                return edgeLightingFragment;

            // The fallthrough serves position 8, which is lastTabIndex.
            return settingsFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are the labels setupWithViewPager puts on the bottom tabs, in the same
            // position order as getItem.
            if(position == 2)
                return "Live Wallpapers";
            if(position == 1)
                return "4K Wallpapers";
            if(position == categoriesTabIndex)
                return "Categories";
            if(position == colorsTabIndex)
                return "Colors Categories";
            if(position == 0)
                return "Home";
            if(position == autoTabIndex)
                return "Auto Wallpaper Changer";
            if(position == doubleTabIndex)
                return "Double Wallpaper";
            if(position == edgeTabIndex)
                return "Edge Lighting";
            return "Settings";
        }

        @Override
        public int getCount() {
            // Changing lastTabIndex changes the page count and the offscreen limit set in
            // onCreate.
            return lastTabIndex + 1;
        }

    }




    /**
     * Clearing the statics stops the forced-update state, its dialog and the activity reference
     * from outliving this instance. A new onCreate rebuilds them from preferences.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cancel is wrapped so any Exception or Error it raises is swallowed and teardown
        // continues.
        try {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
        } catch (Exception | Error e) {
        }
        // Dismissing here keeps an update dialog from remaining attached to a destroyed window.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        updateMessage = null;
        instance = null;
        updateLink = null;
        forceUpdate = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A forced update whose dialog was closed through Update Now is shown again each time the
        // screen resumes, until the app is updated.
        if (forceUpdate && updateDialog == null) {
            showUpdateDialog(this, forceUpdate, updateMessage, updateLink);
        } else {
            // A review is requested only after two opens, while the application is not already
            // loading one, and while "key_set_review" is still empty.
            if (openCount >= 2) {
                if (WellaFenApplication.instance != null && !WellaFenApplication.instance.isLoading) {
                    try {
                        if (TextUtils.isEmpty(prefs.preferences.getString("key_set_review", ""))) {
                            // The 100 ms delay lets onResume finish first. isLoading is set before
                            // the request so a resume during it does not queue another, and
                            // openCount is incremented afterwards.
                            WellaFenApplication.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (WellaFenApplication.instance != null)
                                            WellaFenApplication.instance.isLoading = true;
                                        AppUtils.requestReview(HomeActivity.this, false);
                                        incrementOpenCount();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
