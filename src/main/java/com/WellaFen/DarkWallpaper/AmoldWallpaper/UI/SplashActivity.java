/*
 * Runs the launch screen: it records navigation-bar facts, seeds and backs up wallpaper settings
 * in preferences, moves old saved wallpapers, and then walks a startup chain before leaving for
 * the next screen. With a network connection, consent is checked first; once ads may be requested,
 * fetchRemoteConfig copies remote config into preferences and, on completion, failure or a 10
 * second timeout, initMobileAds starts the ads SDK once and posts AdsInitTask. loadSplashAd waits
 * for a splash ad up to a configurable timeout, and goToNextScreen and goToHome share the
 * alreadyNextScreen flag so the activity navigates and finishes at most once. Without a network
 * only a retry dialog is shown.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import ads.helper.AdCallback;
import ads.helper.AdsHelper;

import analytics.Analytics;

import app.wallpaper.network.ApiRequestManager;
import app.wallpaper.network.SimpleResponseHandler;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.ironsource.mediationsdk.IronSource;


import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.android.installreferrer.api.InstallReferrerClient;

import app.ui.ads.MultiCallbackAdapter;
import app.ui.ads.RestartClickListener;
import app.ui.ads.ConsentErrorProceedTask;
import app.ui.ads.AdsInitTask;

import helpers.ConsentManager;
import helpers.PrefsUtils;
import prefs.PrefsHelper;

import model.ColorGradient;
import model.WallpaperItem;
import viewmodel.WallpaperViewModel;

import ads.NativeAdManager;

import app.util2.WallpaperConstants;
import app.util2.AppUtils;
import app.util2.CacheClearTask;
import app.util2.CustomAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SplashActivity extends AppCompatActivity {
    /**
     * Static handle to the live splash activity, set in onCreate and cleared in onDestroy, so it
     * is null whenever no splash is alive.
     */
    public static SplashActivity instance;
    public PrefsHelper prefs;
    public InstallReferrerClient referrerClient;
    public ConsentManager consentManager;
    /**
     * Set just before starting the next activity; goToNextScreen, goToHome and loadSplashAd check
     * it so an ad callback arriving after the timeout fires cannot launch a second screen.
     */
    public boolean alreadyNextScreen = false;

    /**
     * isPaused and isNeedShowAd work together: an ad that loads while the activity is paused only
     * sets isNeedShowAd, and onResume then continues navigation.
     */
    public boolean isPaused = false;
    public boolean isNeedShowAd = false;
    /**
     * Set in fetchRemoteConfig to true only when no "wall_list_response" is cached; it gates every
     * remote config analytics event, so those events are sent only while that cache is empty.
     */
    public boolean EnableDebug = false;
    /**
     * Makes initMobileAds run its body once, even though the remote config completion, failure
     * listener and timeout may all call it.
     */
    public boolean initAlreadyCalled = false;

    /**
     * Copies each live wallpaper setting into a key with the "_temp" suffix, reading 0 or false
     * for settings never stored, then forces imagedesaturationunlocked to 50 and selected_color to
     * 0 in the live keys.
     */
    public static void backupSettings(Context context) {
        try {
            PrefsHelper preferences;
            preferences = PrefsHelper.getInstance(context);
            SharedPreferences sharedPreferences = preferences.preferences;
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Example: with bordersize stored as 50, "bordersize_temp" becomes 50; with bordersize
            // missing it becomes 0.
            edit.putInt("bordersize_temp", sharedPreferences.getInt("bordersize", 0));
            edit.putInt("bordersizelockscreen_temp", sharedPreferences.getInt("bordersizelockscreen", 0));
            edit.putInt("notchradiusbottom_temp", sharedPreferences.getInt("notchradiusbottom", 0));
            edit.putInt("cyclespeed_temp", sharedPreferences.getInt("cyclespeed", 0));
            edit.putInt("imagevisibilitylocked_temp", sharedPreferences.getInt("imagevisibilitylocked", 0));
            edit.putInt("radiusbottom_temp", sharedPreferences.getInt("radiusbottom", 0));
            edit.putInt("selected_color_temp", sharedPreferences.getInt("selected_color", 0));
            edit.putInt("imagedesaturationlocked_temp", sharedPreferences.getInt("imagedesaturationlocked", 0));
            edit.putInt("imagedesaturationunlocked_temp", sharedPreferences.getInt("imagedesaturationunlocked", 0));
            edit.putBoolean("enablenotch_temp", sharedPreferences.getBoolean("enablenotch", false));
            edit.putInt("notchwidth_temp", sharedPreferences.getInt("notchwidth", 0));
            edit.putInt("notchheight_temp", sharedPreferences.getInt("notchheight", 0));
            edit.putInt("notchradiustop_temp", sharedPreferences.getInt("notchradiustop", 0));
            edit.putInt("radiustop_temp", sharedPreferences.getInt("radiustop", 0));
            edit.putInt("notchfullnessbottom_temp", sharedPreferences.getInt("notchfullnessbottom", 0));
            edit.putInt("imagevisibilityunlocked_temp", sharedPreferences.getInt("imagevisibilityunlocked", 0));
            edit.putBoolean("enableimage_temp", sharedPreferences.getBoolean("enableimage", false));
            // These two writes land in the same apply as the copies, so the "_temp" keys still
            // hold the values read before the reset.
            edit.putInt("imagedesaturationunlocked", 50);
            edit.putInt("selected_color", 0);
            edit.apply();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes a fixed set of "_temp_intro" settings on every launch, overwriting any earlier intro
     * values; unlike defaultValues it has no first-run check.
     */
    public static void defaultIntro(Context context) {
        try {
            PrefsHelper preferences = PrefsHelper.getInstance(context);
            SharedPreferences.Editor edit = preferences.preferences.edit();
            edit.putInt("bordersize_temp_intro", 35);
            edit.putInt("bordersizelockscreen_temp_intro", 50);
            edit.putInt("cyclespeed_temp_intro", 17);
            edit.putInt("imagevisibilitylocked_temp_intro", 50);
            edit.putInt("radiustop_temp_intro", 50);
            edit.putInt("radiusbottom_temp_intro", 50);
            edit.putInt("selected_color_temp_intro", 0);
            edit.putBoolean("enablenotch_temp_intro", false);
            edit.putInt("notchradiusbottom_temp_intro", 50);
            edit.putInt("notchfullnessbottom_temp_intro", 82);
            edit.putInt("notchwidth_temp_intro", 158);
            edit.putInt("notchheight_temp_intro", 80);
            edit.putInt("notchradiustop_temp_intro", 28);
            edit.putInt("imagevisibilityunlocked_temp_intro", 100);
            edit.putBoolean("enableimage_temp_intro", true);
            edit.putInt("imagedesaturationlocked_temp_intro", 0);
            edit.putInt("imagedesaturationunlocked_temp_intro", 0);
            edit.apply();
        } catch (Exception ex) {
        }
    }

    /**
     * Seeds the live wallpaper settings only when imagedesaturationunlocked reads 0 or is missing;
     * because the block itself writes 50 there, it acts as a first-run marker and later launches
     * skip it.
     */
    public static void defaultValues(Context context) {
        try {
            PrefsHelper preferences = PrefsHelper.getInstance(context);

            if (preferences.preferences.getInt("imagedesaturationunlocked", 0) == 0) {
                SharedPreferences.Editor edit = preferences.preferences.edit();
                edit.putInt("cyclespeed", 10);
                edit.putInt("bordersize", 50);
                edit.putInt("bordersizelockscreen", 50);
                edit.putInt("radiusbottom", 76);
                edit.putInt("radiustop", 76);
                edit.putBoolean("enablenotch", false);
                edit.putBoolean("enableimage", false);
                edit.putInt("notchwidth", 158);
                edit.putInt("notchheight", 80);
                edit.putInt("notchradiustop", 28);
                edit.putInt("notchradiusbottom", 50);
                edit.putInt("notchfullnessbottom", 82);
                edit.putInt("imagevisibilitylocked", 50);
                edit.putInt("imagevisibilityunlocked", 100);
                edit.putInt("imagedesaturationlocked", 0);
                edit.putInt("imagedesaturationunlocked", 50);
                edit.putInt("selected_color", 0);
                // commit writes synchronously on the calling background thread, so backupSettings,
                // which runs next on the same thread, reads the seeded values.
                edit.commit();
            }
        } catch (Exception ex) {
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_splash);
        // Keeps the display awake while the splash loads.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        instance = this;
        prefs = PrefsHelper.getInstance(this);

        // Detect whether the device shows an on-screen navigation bar
        Resources resources = this.getResources();
        // Asks the platform's internal boolean resource for whether a software navigation bar is
        // shown; the identifier is 0 when the resource does not exist.
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean shownavigationBar;
        if (identifier > 0) {
            shownavigationBar = resources.getBoolean(identifier);
        } else {
            // Fallback when the resource is missing: a bar is assumed only when the device has
            // neither a permanent menu key nor a hardware back key.
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            shownavigationBar = !hasMenuKey && !hasBackKey;
        }

        // When no bar is reported, hasNavBar stays false and NAVIGATION_BAR_HEIGHT is not written,
        // so any value from an earlier launch stays.
        boolean hasNavBar = shownavigationBar;
        if (shownavigationBar) {
            int realHeight = AppUtils.getRealScreenHeight(this);
            // The bar height is taken as the gap between the real screen height and the usable
            // display height.
            int diffHeight = realHeight - SplashActivity.this.getResources().getDisplayMetrics().heightPixels;
            // Example: real height 2400 and display height 2280 give a gap of 120, so hasNavBar is
            // true and 120 is stored; a gap of 15 still gives true but stores 0; a gap of 5 gives
            // false and 0.
            if (diffHeight > 10) {
                hasNavBar = true;
            } else {
                hasNavBar = false;
            }
            if (diffHeight > 20) {
                PrefsUtils.putInt(prefs.preferences, "NAVIGATION_BAR_HEIGHT", diffHeight);
            } else {
                PrefsUtils.putInt(prefs.preferences, "NAVIGATION_BAR_HEIGHT", 0);
            }
        }


        SharedPreferences.Editor edit2 = prefs.preferences.edit();
        // commit writes synchronously, so the flag is on disk before the rest of startup
        // continues.
        edit2.putBoolean("HAS_NAVIGATION_BAR", hasNavBar).commit();

        // Reset for this launch; onAdOpenSuccess sets it back to true once a splash ad is shown.
        WellaFenApplication.initialized = false;

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new com.github.ybq.android.spinkit.style.Pulse());

        // Clears the native ad manager's retry and loading state and sets both counters to -1, so
        // an instance kept from an earlier session starts over.
        NativeAdManager nativeAdManager = NativeAdManager.instance;
        if (nativeAdManager != null) {
            nativeAdManager.loadAttempts = 0;
            nativeAdManager.loading = false;
        }
        NativeAdManager.frequencyCount = -1;
        NativeAdManager.showCount = -1;

        Context context = getApplicationContext();
        if (NativeAdManager.instance == null) {
            // Built with the application context so the static instance does not hold this
            // activity.
            NativeAdManager.instance = new NativeAdManager(context);
        }
        AdsHelper.clearObjects();


        getResources().getBoolean(R.bool.legacy_value);

        // Move saved wallpapers from the old storage folder to the pictures folder
        try {
            // Moves each entry of the old "BlackWallpapers" folder into the pictures folder, but
            // only when both folders already exist; entries with the same name in the target
            // depend on how renameTo handles them.
            File oldPath = new File(Environment.getExternalStorageDirectory(), "BlackWallpapers");
            File newPath = new File(AppUtils.getPicturesFolderPath());
            if (oldPath.exists() && newPath.exists()) {
                for (String fileName : oldPath.list()) {
                    String oldPath1 = oldPath.getAbsolutePath() + "/" + fileName;
                    String newPath1 = newPath.getAbsolutePath() + "/" + fileName;
                    File file = new File(oldPath1);
                    if (file.exists()) {
                        new File(oldPath1).renameTo(new File(newPath1));
                    }
                }
                // Both folders are rescanned so the media index picks up the new files and drops
                // the moved ones.
                AppUtils.scanMediaFile(WellaFenApplication.instance, newPath.getAbsolutePath());
                AppUtils.scanMediaFile(WellaFenApplication.instance, oldPath.getAbsolutePath());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.i("ISSdk", "ISSdk ::::::: ISSdk ::: Started");
        // Only the interstitial ad unit is started here, with an Analytics object passed as the
        // third argument.
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", new Analytics(this), IronSource.AD_UNIT.INTERSTITIAL);


        // Without a network nothing else in the chain starts; the retry dialog is the only way
        // forward.
        if (AppUtils.isNetworkAvailable(this)) {

            Log.i("ConsentMsg", "ConsentMsg::::: Called");
            try {
                Context context1 = getApplicationContext();
                // The consent manager is a lazily created shared instance built from the
                // application context.
                if (ConsentManager.instance == null) {
                    ConsentManager.instance = new ConsentManager(context1);
                }
                consentManager = ConsentManager.instance;

                Log.i("ConsentMsg", "ConsentMsg::::: CanRequestAds0 : " + consentManager.canRequestAds());

                // When consent already allows ads, remote config is fetched at once; otherwise the
                // consent flow runs and its result is handled by MultiCallbackAdapter, which is
                // given this activity.
                if (consentManager.canRequestAds()) {
                    if (!SplashActivity.this.isFinishing()) {
                        fetchRemoteConfig();
                        Analytics.logEvent("ConsentManager", "Action", "CanRequestAdsDirect");
                    }

                } else {
                    Analytics.logEvent("ConsentManager", "Action", "CanNotRequestAdsDirect");

                    consentManager.requestConsent(SplashActivity.this, new MultiCallbackAdapter(SplashActivity.this));
                }
            } catch (Exception ex) {
                if (!SplashActivity.this.isFinishing()) {
                    // If the consent setup throws, ConsentErrorProceedTask is posted to the UI
                    // thread with this activity, unless the activity is finishing.
                    SplashActivity.this.runOnUiThread(new ConsentErrorProceedTask(SplashActivity.this));
                }
            }

        } else {
            showInternetError();
        }

        try {
            // Cache clearing runs on its own thread; both Exception and Error from starting it are
            // caught so startup still continues.
            new Thread(new CacheClearTask(SplashActivity.this)).start();
        } catch (Exception ex) {
        } catch (Error ex) {
        }


        try {
            // The preference writes run off the UI thread in a fixed order: intro defaults,
            // first-run defaults, then the backup, which must follow defaultValues so a first run
            // copies the seeded values.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        defaultIntro(SplashActivity.this);
                        defaultValues(SplashActivity.this);
                        backupSettings(SplashActivity.this);
                    } catch (Exception ex) {
                    }
                }
            }).start();
        } catch (Exception ex) {
        }

        ImageView bgImg = (ImageView) findViewById(R.id.ivBgImg);
        // The splash background loads through Glide with a placeholder shown until the image is
        // ready.
        Glide.with(SplashActivity.this).load(R.drawable.ic_splash_bg_img).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(bgImg);
    }

    /**
     * Shows a dialog that cannot be cancelled by back or an outside touch, so the RE-TRY button
     * and its RestartClickListener are the only exit.
     */
    private void showInternetError() {
        final CustomAlertDialog builder = new CustomAlertDialog(this);
        TextView tv_title = builder.contentView.findViewById(R.id.tv_title);
        tv_title.setText("Internet error");
        tv_title.setIncludeFontPadding(false);
        ((LinearLayout) builder.contentView.findViewById(R.id.ll_title_view)).setVisibility(View.VISIBLE);
        builder.contentView.findViewById(R.id.view_divide).setVisibility(View.VISIBLE);
        ((TextView) builder.contentView.findViewById(R.id.tv_alert_title)).setText("Please connect with your internet or wifi and Click on 'RE-TRY'");
        builder.setButton(DialogInterface.BUTTON_POSITIVE, "RE-TRY", new RestartClickListener(this));
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setView(null);
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        isPaused = false;
        // Resumes navigation that onAdLoaded deferred while the activity was paused; clearing the
        // flag first keeps it from running twice.
        if (isNeedShowAd) {
            isNeedShowAd = false;
            goToNextScreen();
        }
    }

    /**
     * Requests the wallpaper list from the server and hands the response string to ResponseParser
     * on the UI thread, unless the activity is finishing.
     */
    public final void fetchWallpaperList() {
        WallpaperViewModel wallpaperViewModel = new WallpaperViewModel(SplashActivity.this.getApplication());
        ApiRequestManager apiClient = ApiRequestManager.create();
        Context context = wallpaperViewModel.application.getApplicationContext();
        MutableLiveData<String> liveData = new MutableLiveData<>();
        ArrayList<ColorGradient> items = WallpaperConstants.gradientPalettes;
        WellaFenApplication application = WellaFenApplication.instance;
        // Use the stored server url when it looks valid, otherwise the default one
        String url;
        // The stored "check_user" url is used only when the application exists and the value is
        // non-empty and contains "http"; example: a stored value of "abc" falls back to the
        // built-in url.
        if (application == null || TextUtils.isEmpty(url = PrefsHelper.getInstance(application).preferences.getString("check_user", "")) || !url.contains("http")) {
            url = WallpaperConstants.checkUserUrl;
        }
        apiClient.callApi(context, url, new SimpleResponseHandler(apiClient, liveData));
        wallpaperViewModel.liveData = liveData;
        // Observation is tied to this activity's lifecycle, so responses arriving after it is
        // destroyed are not delivered.
        liveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object obj) {
                String data = (String) obj;
                if (SplashActivity.this.isFinishing()) {
                    return;
                }
                SplashActivity.this.runOnUiThread(new ResponseParser(SplashActivity.this, data));
            }
        });
    }

    /**
     * Builds the extras handed to the next screen and never returns null: an empty Bundle stands
     * in for missing extras.
     */
    public final Bundle getExtras() {
        Bundle bundle = null;
        WallpaperItem item;
        Bundle extras2 = getIntent().getExtras();
        // Extras without "google.message_id" are passed through as they are; with it, they are
        // treated as a push notification payload and rebuilt.
        if (extras2 == null || !extras2.containsKey("google.message_id")) {
            bundle = extras2;
        } else {
            String msgFullFolder = extras2.getString("full_img_path", "");
            String msgThumbFolder = extras2.getString("thumb_img_path", "");
            String msgVideoThumbFolder = extras2.getString("video_thumb_path", "");
            String msgVideoFolder = extras2.getString("video_path", "");
            String msgVideoName = extras2.getString("video_name", "");
            String msgFullName = extras2.getString("img_name", "");
            // Names containing "dblwall" in any letter case skip the wallpaper item and yield only
            // the "double" flag.
            if (!TextUtils.isEmpty(msgFullName) && !msgFullName.toLowerCase().contains("dblwall")) {
                // Example for a video: video_path "vid/", video_name "v.mp4", video_thumb_path
                // "vthumb/" and img_name "a.jpg" give videoUrl "vid/v.mp4", url "vthumb/a.jpg" and
                // an empty link.
                if (!TextUtils.isEmpty(msgVideoName)) {
                    item = new WallpaperItem();
                    try {
                        String full = msgVideoFolder + msgVideoName;
                        String thumb = msgVideoThumbFolder + msgFullName;
                        item.id = msgFullName;
                        item.link = "";
                        item.videoUrl = full;
                        item.url = thumb;
                        bundle = new Bundle();
                        bundle.putSerializable("post", item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    item = new WallpaperItem();
                    try {
                        // Example for an image: full_img_path "full/", thumb_img_path "thumb/" and
                        // img_name "a.jpg" give link "full/a.jpg", url "thumb/a.jpg" and an empty
                        // videoUrl.
                        String full = msgFullFolder + msgFullName;
                        String thumb = msgThumbFolder + msgFullName;
                        item.id = msgFullName;
                        item.link = full;
                        item.videoUrl = "";
                        item.url = thumb;
                        bundle = new Bundle();
                        bundle.putSerializable("post", item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (!TextUtils.isEmpty(msgFullName) && msgFullName.toLowerCase().contains("dblwall")) {
                bundle = new Bundle();
                bundle.putString("double", "1");
            } else {
                // With no img_name the notification extras are passed on unchanged.
                bundle = extras2;
            }
        }
        return bundle == null ? new Bundle() : bundle;
    }

    /**
     * Starts the remote config fetch once per activity and always leads to initMobileAds, through
     * the completion listener, the failure listener, the outer catch blocks or the 10 second
     * timeout.
     */
    public final void fetchRemoteConfig() {
        try {
            final Handler mHandler = WellaFenApplication.mainHandler;
            // Any pending timeout is removed before the started check.
            if (firebaseTimeoutTask != null) {
                Log.i("Splash Screen", "Firebase ::: FirebaseRemoteConfig Runnable Stop");
                mHandler.removeCallbacks(firebaseTimeoutTask);
            }

            if (firebaseStarted) {
                return;
            }
            firebaseStarted = true;
            // The 10 second timeout is posted before the fetch starts, so initMobileAds runs even
            // if the fetch never reports back.
            mHandler.postDelayed(firebaseTimeoutTask, 10000L);

            try {
                EnableDebug = TextUtils.isEmpty(PrefsHelper.getInstance(SplashActivity.this).preferences.getString("wall_list_response", ""));
            } catch (Exception ex) {
            }

            final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Resetting clears values kept from an earlier fetch, so the listener below stores
            // only what this fetch activates.
            mFirebaseRemoteConfig.reset();

            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // The fetch timeout is in seconds, so the 10 second handler timeout is what bounds the
            // wait on the splash screen.
            settingsBuilder.setFetchTimeoutInSeconds(5000L);
            settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
            final FirebaseRemoteConfigSettings mFirebaseRemoteConfigSettings = settingsBuilder.build();

            mFirebaseRemoteConfig.setConfigSettingsAsync(mFirebaseRemoteConfigSettings);

            if (EnableDebug) {
                Analytics.logEvent("FirebaseData", "FirebaseConfig", "Calling");
            }
            Log.i("Splash Screen", "Firebase ::: FirebaseRemoteConfig Started");

            final Activity that = this;
            // Registering with this activity makes the listener stop receiving results once the
            // activity stops.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (EnableDebug) {
                        Analytics.logEvent("FirebaseData", "FirebaseConfig", "Completed");
                    }
                    Log.i("Splash Screen", "Firebase ::: FirebaseRemoteConfig onComplete");

                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        Log.d("RemoteConfig", "Firebase ::: updated: " + updated);
                    }

                    try {

                        // getAll returns every active key with its value; each is saved as a
                        // string through saveRemoteValue, and an empty map stores nothing.
                        HashMap hashMap = (HashMap) FirebaseRemoteConfig.getInstance().getAll();

                        if (hashMap.size() > 0) {

                            if (EnableDebug) {
                                Analytics.logEvent("FirebaseData", "FirebaseConfig", "DataReceived_" + hashMap.size());
                            }
                            PrefsHelper prefsHelper = PrefsHelper.getInstance(that);

                            // Store every remote config value in the preferences
                            Iterator it = hashMap.keySet().iterator();
                            while (it.hasNext()) {
                                String keyName = (String) it.next();
                                Log.i("Splash Screen", "Firebase ::: key : " + keyName);


                                ((FirebaseRemoteConfigValue) hashMap.get(keyName)).asString();

                                if (hashMap.get(keyName) != null) {
                                    prefsHelper.saveRemoteValue(keyName, ((FirebaseRemoteConfigValue) hashMap.get(keyName)).asString());
                                }

                            }

                        } else {
                            if (EnableDebug) {
                                Analytics.logEvent("FirebaseData", "FirebaseConfig", "DataNotReceived");
                            }
                        }
                    } catch (Exception ex) {
                        if (EnableDebug) {
                            Analytics.logEvent("FirebaseData", "FirebaseConfig", "ExceptOnComplete");
                        }
                    }

                    // The remote values have been copied into preferences by now, and the config
                    // is reset again before the ads SDK starts.
                    mFirebaseRemoteConfig.reset();

                    initMobileAds();

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    try {
                        String msg = e.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            // Messages longer than 25 characters are cut to their first 24;
                            // example: a 40 character message is logged as its first 24
                            // characters.
                            if (msg.length() > 25) {
                                msg = msg.substring(0, 24);
                            }
                            if (EnableDebug) {
                                Analytics.logEvent("FirebaseData", "FirebaseFailMsg", msg);
                            }
                        }
                    } catch (Exception ex) {
                    }
                    if (EnableDebug) {
                        Analytics.logEvent("FirebaseData", "FirebaseConfig", "onFailure");
                    }
                    Log.i("Splash Screen", "Splash Screen :: FirebaseRemoteConfig onFailure");

                    // On a failed fetch both this listener and the completion listener call
                    // initMobileAds; initAlreadyCalled makes the second call return early.
                    initMobileAds();
                }
            });
        } catch (Exception ex) {
            initMobileAds();

            if (EnableDebug) {
                Analytics.logEvent("FirebaseData", "FirebaseConfig", "OuterException");
            }
        } catch (Error ex) {
            initMobileAds();
            if (EnableDebug) {
                Analytics.logEvent("FirebaseData", "FirebaseConfig", "OuterError");
            }
        }
    }

    public boolean firebaseStarted = false;
    /**
     * Runs 10 seconds after the fetch starts unless removed; it continues startup without waiting
     * for remote config.
     */
    public Runnable firebaseTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (EnableDebug) {
                Analytics.logEvent("FirebaseData", "FirebaseConfig", "RunnableCall");
            }
            Log.i("Splash Screen", "Firebase ::: FirebaseRemoteConfig Runnable Call");
            initMobileAds();
        }
    };

    /**
     * Removes the pending timeout first, then starts the ads SDK at most once and, when it reports
     * ready, continues with initAppLovinSDk on the UI thread.
     */
    public final void initMobileAds() {
        final Handler mHandler = WellaFenApplication.mainHandler;
        if (firebaseTimeoutTask != null) {
            Log.i("Splash Screen", "Firebase ::: FirebaseRemoteConfig Runnable Stop");
            mHandler.removeCallbacks(firebaseTimeoutTask);
        }

        if (initAlreadyCalled) {
            Log.i("Splash Screen", "Firebase ::: FirebaseRemoteConfig initAlreadyProccedd");
            return;
        }

        // A finishing activity does not start the SDK, and initAlreadyCalled stays false in that
        // case.
        if (SplashActivity.this.isFinishing()) {
            return;
        }


        {

            initAlreadyCalled = true;
            Log.i("AdmobSdk", "AdmobSdk ::::::: AdmobSdk ::: Started");
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    Log.i("AdmobSdk", "AdmobSdk ::::::: AdmobSdk ::: Complete");
                    // Finishing is checked again both in the callback and on the UI thread, since
                    // the activity may close while the SDK starts.
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            SplashActivity.this.initAppLovinSDk();
                        }
                    });
                }
            });
        }

    }

    /**
     * Posts AdsInitTask, given this activity, to the UI thread unless the activity is finishing;
     * the log text does not decide anything.
     */
    private void initAppLovinSDk() {
        Log.i("AppLovinSdk", "AppLovinSdk ::::::: AppLovinSdk ::: Already Init");

        if (!SplashActivity.this.isFinishing()) {
            SplashActivity.this.runOnUiThread(new AdsInitTask(SplashActivity.this));
        }
    }


    /**
     * Leaves at once for the next screen when the app was not installed from the Play Store or ads
     * are not allowed; otherwise it loads a splash ad and arms a skip timeout.
     */
    public final void loadSplashAd() {

        if (!AppUtils.isInstalledFromPlayStore(this)) {
            goToNextScreen();
            return;
        }

        if (!WellaFenApplication.isAdsAllowed()) {
            goToNextScreen();
            return;
        }

        Log.i("Splash Screen", "Splash Screen :::: AdsLoadRequest");

        // The listener drives navigation: a load shows the ad through goToNextScreen, a failure
        // goes on without it, and closing the ad goes home.
        AdsHelper.getInstance(this).listener = new AdCallback() {
            @Override
            public void onAdLoaded(String name) {
                cancelAdsTimeout();
                // While paused the navigation is deferred to onResume instead of running now.
                if (isPaused) {
                    isNeedShowAd = true;
                    Log.i("admob onAdLoaded", "Avoid to Show Ads");
                } else {
                    goToNextScreen();
                }
                Log.i("Custom onAdLoaded", "Custom Splash onAdLoaded");
                Analytics.logEvent("Splash_Page", "admob", "onAdLoaded");
            }

            @Override
            public void onAdOpenSuccess(String name) {
                WellaFenApplication.initialized = true;
                cancelAdsTimeout();
                Analytics.logEvent("Splash_Page", "admob", "onAdOpen");
                Log.d("TAG", "The ad was shown.");
            }

            @Override
            public void onAdFailedToLoad(String name, int errorCode, String message) {
                // The listener is cleared and helper objects freed before goToNextScreen runs, so
                // no later ad callback can reach this activity.
                AdsHelper.getInstance(SplashActivity.this).listener = null;
                AdsHelper.clearObjects();
                cancelAdsTimeout();
                try {
                    if (TextUtils.isEmpty(message)) {
                        message = "Fail to load Ads";
                    }
                    Log.i("Custom", "Custom ads: onAdFailedToLoad:" + message);
                    Analytics.logEvent("Splash_Page", "admob", "onAdFailedToLoad:" + message);
                } catch (Exception ex) {
                } catch (Error ex) {
                }

                goToNextScreen();
            }

            @Override
            public void onAdClosed(String name) {
                AdsHelper.getInstance(SplashActivity.this).listener = null;
                AdsHelper.clearObjects();
                Log.d("TAG", "The ad was dismissed.");
                // goToHome is called directly here, since the ad has already been shown and
                // goToNextScreen would check for a loaded ad again.
                goToHome();
                Log.i("Custom onAdLoaded", "Custom onAdClosed");
            }

            @Override
            public void onAdClick(String name) {
            }

        };

        // The ad types to try come from the "splash_ads_type_new" preference, which remote config
        // may have filled.
        AdsHelper.getInstance(this).adTypes = prefs.preferences.getString("splash_ads_type_new", "");
        AdsHelper.getInstance(this).loadAd(this);

        // Defaults to 5000 ms; a missing or non-numeric "start_ads_skip_time" fails parseInt and
        // keeps the default, while a value such as "3000" gives 3 seconds.
        int timeout = 5000;
        try {
            String time = prefs.preferences.getString("start_ads_skip_time", "");
            timeout = Integer.parseInt(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timeout is not posted when navigation has already happened or the activity is
        // finishing.
        if (alreadyNextScreen) return;
        if (isFinishing()) return;

        WellaFenApplication.mainHandler.postDelayed(adsTimeoutTask, timeout);
    }


    /**
     * Chooses the next step: the category preference screen when that pref is on and not yet
     * marked done, otherwise the loaded ad if there is one, or home.
     */
    public final void goToNextScreen() {
        if (alreadyNextScreen) return;
        if (isFinishing()) return;

        boolean needCatPref = AppUtils.isTrue(prefs.preferences.getString("need_to_show_cat_pref", ""));
        // Only the value 1 counts as done; 0 or any other number shows the category screen again.
        int categoryPrefCalled = prefs.preferences.getInt("category_preference_called", 0);


        // Show the category preference screen once when it is enabled
        if (needCatPref && categoryPrefCalled != 1) {
            cancelAdsTimeout();
            alreadyNextScreen = true;
            // The ad listener is cleared so a late ad callback cannot act after this activity has
            // left.
            AdsHelper.getInstance(this).listener = null;

            Intent intent = new Intent(this, CategoryPreferenceActivity.class);
            intent.putExtras(getExtras());
            startActivity(intent);
            finish();
            return;
        }

        // When an ad is shown here, navigation continues from onAdClosed, which calls goToHome.
        if (AdsHelper.getInstance(this).isAdLoaded()) {
            AdsHelper.getInstance(this).showLoadedAd(this);
        } else {
            goToHome();
        }
    }

    /**
     * Cancels the skip timeout, marks navigation as done and opens the home screen with the extras
     * from getExtras, then finishes this activity.
     */
    public final void goToHome() {

        if (alreadyNextScreen) return;
        if (isFinishing()) return;

        cancelAdsTimeout();
        alreadyNextScreen = true;

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtras(getExtras());
        startActivity(intent);
        finish();
    }

    /**
     * Fires when the ad has not arrived within the skip time; goToNextScreen then shows an ad if
     * one is loaded or goes home.
     */
    public Runnable adsTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.i("Splash Screen", "Splash Screen :::: AdsTimeOut Skip");
            goToNextScreen();
        }
    };

    /**
     * Safe to call repeatedly, and a missing main handler is skipped.
     */
    public final void cancelAdsTimeout() {
        final Handler mHandler = WellaFenApplication.mainHandler;

        if (mHandler != null && adsTimeoutTask != null) {
            mHandler.removeCallbacks(adsTimeoutTask);
        }
    }


}
