/*
 * Shows a full-screen confirmation screen that keeps the display on, hides the system bars, offers
 * a close button and fills a horizontal list from wallpaper data loaded through a view model. When
 * ads are allowed and a preference flag turns the rectangle slot on, onCreate tries banner sources
 * in a fixed order: the AdMob id, then loadAdxBanner's id, then loadAppLovinBanner's MREC. Each
 * step runs only when the previous id is empty. Whichever ad view gets created is kept in a field
 * so the lifecycle methods can pause, resume and destroy it.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import prefs.PrefsHelper;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import base.SystemUiListener;
import ui.BannerAdListener;
import ui.MaxBannerListener;
import ui.ThemeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import observers.LiveDataObserver;

import app.util2.AppUtils;

import viewmodel.WallpaperViewModel;

public class WallpaperSetSuccessfullyActivity extends BaseActivity {
    public RecyclerView mainRecycler;
    public ThemeAdapter themeAdapter;
    public View topThreeLayout;
    public AdView adView;
    public MaxAdView maxAdView;
    public final ArrayList items = new ArrayList<>();


    @Override
    public final void onBackPressed(){
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        new WeakReference<>(this);
        setContentView(R.layout.screen_clock_set_successfully);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RelativeLayout rlRectangleMain = findViewById(R.id.rlRectangleMain);
        // With ads disallowed the whole rectangle area is removed from layout and no ad view is
        // created, so adView and maxAdView keep their default null.
        if (!WellaFenApplication.isAdsAllowed()) {
           rlRectangleMain.setVisibility(View.GONE);
        } else {
            boolean rectBannerActive = false;
            // Any failure while reading or interpreting the preference leaves the flag false,
            // which hides the ad area just like a disabled flag.
            try {
                rectBannerActive = AppUtils.isTrue(PrefsHelper.getInstance(this).preferences.getString("rect_banner_ads_active_for_wait_dialog", ""));
            } catch (Exception ignored) {
            }
            if (!rectBannerActive) {
                  rlRectangleMain.setVisibility(View.GONE);
            } else {
                // Both fields start null so onPause, onResume and onDestroy act only on an ad view
                // created in this branch.
                adView = null;
                maxAdView = null;
                FrameLayout adContainer = findViewById(R.id.AdContainer);
               String admobBannerId = PrefsHelper.getInstance(this).preferences.getString("admob_rect_banner_id", "");
                // An empty or missing AdMob id falls through to loadAdxBanner, which may in turn
                // fall through to loadAppLovinBanner.
                if (TextUtils.isEmpty(admobBannerId)) {
                    loadAdxBanner();
                } else {
                    adView = new AdView(this);
                    adView.setAdUnitId(admobBannerId);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    // Clearing the container first leaves exactly one ad view inside it.
                    adContainer.removeAllViews();
                    adContainer.addView(this.adView);
                    // This listener gets 0 while the one in loadAdxBanner gets 1; both also
                    // receive the container.
                    adView.setAdListener(new BannerAdListener(this, adContainer, 0));
                    adView.loadAd(new AdRequest.Builder().build());
                }
            }
        }
        ((TextView) findViewById(R.id.tvTry_Top_3)).setSelected(true);
        topThreeLayout = findViewById(R.id.llTopThreeThemes);
        View ivCross = findViewById(R.id.ivCross);
            // INVISIBLE keeps the layout's space reserved, unlike the GONE used for the ad area,
            // and nothing in onCreate makes it visible again.
            topThreeLayout.setVisibility(View.INVISIBLE);
            ivCross.setOnClickListener(v -> finish());

        // The sticky immersive flag lets the bars reappear only briefly after a swipe;
        // SystemUiListener is registered to receive the visibility changes that follow.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
        this.mainRecycler = findViewById(R.id.rvmain);
        this.mainRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.mainRecycler.setLayoutManager(layoutManager);
        this.themeAdapter = new ThemeAdapter(this,3);
        this.mainRecycler.setAdapter(this.themeAdapter);
        // The view model is built with new directly, and loading starts before the observer is
        // attached; results go to LiveDataObserver, which is tied to this activity's lifecycle.
        WallpaperViewModel viewModel = new WallpaperViewModel(getApplication());
        viewModel.loadWallpapers(true);
        viewModel.wallpaperData.observe(this, new LiveDataObserver(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each view is destroyed before its field is cleared.
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception | Error ignored) {
        }
        // A separate try block means a failure while destroying the first ad view still lets the
        // AppLovin view be destroyed.
        try {
            if (maxAdView != null) {
                maxAdView.destroy();
                maxAdView = null;
            }
        } catch (Exception | Error ignored) {
        }
    }

    @Override
    public final void onPause() { 
        super.onPause();
        try {
            // Only the Google ad view is paused and resumed here; the MaxAdView is handled only in
            // onDestroy.
            if (adView != null) adView.pause();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (adView != null) adView.resume();
        } catch (Exception ignored) {
        }
    }

    /**
     * Last fallback in the chain. It returns without creating anything when the preference id is
     * empty or the AppLovin SDK has not finished initializing, which leaves the container empty
     * while its parent stays visible.
     */
    public final void loadAppLovinBanner() {
  
         FrameLayout adContainer = findViewById(R.id.AdContainer);
         String appLovinBannerId = PrefsHelper.getInstance(this).preferences.getString("applovin_rect_banner_id", "");

        if (TextUtils.isEmpty(appLovinBannerId)) {
            return;
       }
        if (!AppLovinSdk.getInstance(this).isInitialized()) {

             return;
        }

            maxAdView = new MaxAdView(appLovinBannerId, MaxAdFormat.MREC, this);
            // The 300 by 250 dp MREC size is converted to pixels for the layout params, for
            // example 600 by 500 px at a density factor of 2.
            int width  = AppLovinSdkUtils.dpToPx(this, 300);
            int height = AppLovinSdkUtils.dpToPx(this, 250);
            maxAdView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            adContainer.removeAllViews();
            adContainer.addView(maxAdView);

            // Unlike the Google listeners, MaxBannerListener receives only the activity, not the
            // container.
            maxAdView.setListener(new MaxBannerListener(this));
            maxAdView.loadAd();
       }




    /**
     * Second source in the chain, reading the adx_banner_id preference. It builds the same
     * medium-rectangle AdView as onCreate but passes listener argument 1, and an empty id hands
     * over to loadAppLovinBanner.
     */
    public final void loadAdxBanner() {
        FrameLayout adContainer = findViewById(R.id.AdContainer);
       String gamBannerId = PrefsHelper.getInstance(this).preferences.getString("adx_banner_id", "");

            if (TextUtils.isEmpty(gamBannerId)) {
            loadAppLovinBanner();

                return;
           }
        adView = new AdView(this);
        adView.setAdUnitId(gamBannerId);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdListener(new BannerAdListener(this, adContainer, 1));
        adView.loadAd(new AdRequest.Builder().build());
    }

}
