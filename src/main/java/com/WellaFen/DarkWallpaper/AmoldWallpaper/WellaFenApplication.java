/*
 * Sets up process-wide state when the app process starts, and offers static helpers that read
 * string flags from PrefsHelper preferences to decide which ads to show, build an AdItem, and
 * store wallpaper choices. onCreate stores itself in the static instance, creates the network
 * monitor, gives non-main processes their own WebView data directory, registers notification
 * channels and sets a VM policy. Every static helper reads instance first and returns false or
 * null, or does nothing, until onCreate has assigned it.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import helpers.PrefsUtils;

import prefs.PrefsHelper;

import com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds.CustomAppOpenManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util2.AppUtils;
import app.util2.NetworkMonitor;

import model.WallpaperItem;
import model.AdItem;

import database.FavoriteDatabase;

import java.util.ArrayList;
import java.util.List;

public class WellaFenApplication extends Application {
    /**
     * Assigned at the start of onCreate; the static helpers below depend on it being non-null.
     */
    public static WellaFenApplication instance;
    public NetworkMonitor networkMonitor;
    public FirebaseAnalytics analytics;
    public CustomAppOpenManager appOpenManager;
    /**
     * Replaced by setWallpapers with a new list holding the same items, so later adds or removes
     * on the caller's list don't change this one.
     */
    public ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    public boolean isLoading = false;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String newChannelId = "BlackWallyChannel";
    public static String blackChannelId = "BlackWallyChannel";
    public static boolean initialized = false;
    public static boolean adLoaded = false;
    public static boolean paused = false;
    /**
     * Type codes that setWallpaper stores under "current_wallpaper_set_type".
     */
    public static int WALLPAPER_TYPE_HOME = 1;
    public static int WALLPAPER_TYPE_LOCK = 2;
    public static int WALLPAPER_TYPE_BOTH = 3;
    public static int WALLPAPER_TYPE_VIDEO = 4;
    public static int WALLPAPER_TYPE_AUTO = 5;
    public ArrayList<String> openActivityNames = new ArrayList<>();
    public ArrayList<String> favoriteLinks = new ArrayList<>();

    @Override
    public void onCreate() {
        // Assigned before any other setup so that code started below can already use the static
        // helpers.
        instance = this;
        networkMonitor = new NetworkMonitor(this);
        try {
            // setDataDirectorySuffix exists only from API 28. This process's name is found by
            // matching its pid against the running processes, and a failed lookup leaves it null.
            if (Build.VERSION.SDK_INT >= 28) {
                String processName = null;
                try {
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
                        if (runningAppProcessInfo.pid == Process.myPid()) {
                            processName = runningAppProcessInfo.processName;
                            break;
                        }
                    }

                } catch (Exception ignored) {
                }

                // Secondary processes need their own WebView data directory
                if (!getPackageName().equals(processName)) {
                    // The outer try swallows any exception from this call, so startup continues
                    // even if the suffix can't be set.
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception ignored) {
        }
        // Notification channels exist only from API 26, so older versions skip this block. Both
        // channels are low importance with lights and vibration off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(blackChannelId, "Black Wallpaper", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);

            NotificationChannel notificationChannelWs = new NotificationChannel(newChannelId, "New Anime Wallpaper", NotificationManager.IMPORTANCE_LOW);
            notificationChannelWs.enableLights(false);
            notificationChannelWs.setLightColor(Color.RED);
            notificationChannelWs.enableVibration(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannelWs);
        }

        // The builder has no checks enabled, so any earlier VM policy is replaced by one that
        // detects nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The base onCreate runs only after all the setup above.
        super.onCreate();
    }

    /**
     * Ads are allowed only when "ad_disable" is exactly "0". A missing key reads as "" and gives
     * false, and so does any exception; "0" gives true, while "1" or "" gives false.
     */
    public static boolean isAdsAllowed() {
        try {
            if (instance == null) return false;
            Context context = instance.getApplicationContext();
            Log.i("Admob", "ADMOB ads: 4");
            String str_d = PrefsHelper.getInstance(context).preferences.getString("ad_disable", "");
            return !TextUtils.isEmpty(str_d) && str_d.equals("0");
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * True only when the stored flag is exactly "1"; a missing key, any other value or an
     * exception gives false.
     */
    public static boolean shouldProceedAfterBannerFail() {
        try {
            if (instance == null) return false;
            Context context = instance.getApplicationContext();
            String needToGoAhead = PrefsHelper.getInstance(context).preferences.getString("needToGoAheadAfterBannerAdFail", "");
            return (!TextUtils.isEmpty(needToGoAhead) && needToGoAhead.equals("1"));
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * The type code is written first, then the object goes to FavoriteDatabase. Exceptions and
     * Errors from the database step are swallowed, so the type stays stored even when saving the
     * wallpaper fails.
     */
    public static void setWallpaper(int wallpaperType, Object wallpaper) {
        if (instance != null) {
            PrefsUtils.putInt(PrefsHelper.getInstance(instance).preferences, "current_wallpaper_set_type", wallpaperType);
            try {
                FavoriteDatabase favoriteDatabase = new FavoriteDatabase(instance);
                instance.getApplicationContext();
                favoriteDatabase.saveWallpaper(wallpaper);
            } catch (Exception | Error exception) {
            }
        }
    }

    /**
     * The ArrayList copy constructor throws NullPointerException if wallpapers is null.
     */
    public static void setWallpapers(ArrayList<WallpaperItem> wallpapers) {
        if (instance != null)
            instance.wallpapers = new ArrayList<>(wallpapers);
    }

    /**
     * The redirect URL is the only required field: if it is empty, null is returned, while the
     * other fields may be empty strings. Null is also returned when instance is null or any
     * exception or Error occurs.
     */
    public static AdItem loadAdData() {
        try {
            if (instance != null) {
                PrefsHelper mPrefsHelper = PrefsHelper.getInstance(instance);
                String imageUrl = mPrefsHelper.preferences.getString("ad_img_url", "");
                String redirectUrl = mPrefsHelper.preferences.getString("ad_redirect_url", "");
                if (TextUtils.isEmpty(redirectUrl)) return null;
                String title = mPrefsHelper.preferences.getString("ad_title", "");
                String videoUrl = mPrefsHelper.preferences.getString("ad_video_url", "");
                String iconUrl = mPrefsHelper.preferences.getString("ad_icon_url", "");
                AdItem adItem = new AdItem();
                adItem.imageUrl = imageUrl; // Image URL
                adItem.title = title; // Ad title
                adItem.iconUrl = iconUrl; // Icon URL
                adItem.link = redirectUrl; // Redirect URL
                adItem.videoUrl = videoUrl; // Video URL
                return adItem;
            }
        } catch (Exception | Error ignored) {

        }
        return null;
    }

    /**
     * The checks run in order: ads allowed, installed from the Play Store, a non-empty
     * "app_open_activity_names", and "open_ads_active" equal to "1". The first check that fails
     * returns false.
     */
    public static boolean isAppOpenAdEnabled() {
        try {
            if (!isAdsAllowed()) return false;
            if (instance != null) {
                if(!AppUtils.isInstalledFromPlayStore(instance)) return false;   //  Not Installed From Play Store

                PrefsHelper prefsHelper = PrefsHelper.getInstance(WellaFenApplication.instance);

                String activities = prefsHelper.preferences.getString("app_open_activity_names", "");
                if(TextUtils.isEmpty(activities)) return false;

                String openAdsActiveStatus = prefsHelper.preferences.getString("open_ads_active", "");
                return !TextUtils.isEmpty(openAdsActiveStatus) && openAdsActiveStatus.equals("1");
            }
        } catch (Exception ignored){}
        return false;
    }

    /**
     * Needs a Play Store install, ads allowed and AppUtils.isTrue on the "rect_banner_ad_enable"
     * string; only then is a non-empty "adx_banner_id" the deciding check. Any exception gives
     * false.
     */
    public static boolean isBannerAdEnabled() {
        if (instance == null) return false;
        try {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(instance);
            String str_bool = prefsHelper.preferences.getString("rect_banner_ad_enable", "");
            if (AppUtils.isInstalledFromPlayStore(instance) && WellaFenApplication.isAdsAllowed() && AppUtils.isTrue(str_bool)) {
                String str = prefsHelper.preferences.getString("adx_banner_id", "");
                return !TextUtils.isEmpty(str);
            }
        }catch (Exception ignored){ }
        return false;
    }

}
