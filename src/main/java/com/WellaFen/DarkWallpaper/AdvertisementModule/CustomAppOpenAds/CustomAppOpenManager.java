/*
 * Chooses which app-open ad to load and decides when to show it. The ad types come from the
 * "#"-separated preference "appopen_new_ads_type"; each entry is "<prefix>_<id>". The prefix "AM"
 * loads directly through AppOpenAd into an AdMobAppOpenState, while "ADM" and "1ADM" go through an
 * AppOpenAdLoader. The load callbacks record which type loaded and move on to the next type after
 * a failure or a dismissal. Showing happens on ON_START, which the generated adapter forwards, for
 * an activity listed in "app_open_activity_names". Activity callbacks keep currentActivity up to
 * date, and the static fields share show time and state with trackOnAdClicked.
 */
package com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds;

import time.TimeUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import ads.appopen.AdMobAppOpenLoadCallback;
import ads.appopen.AdMobAppOpenState;
import ads.appopen.AdMobContentCallback;
import ads.appopen.AppOpenAdLoader;
import appopen.AppOpenCallback;
import ads.appopen.AppOpenContentCallback;

import ads.helper.AdsHelper;

import prefs.PrefsHelper;

import analytics.Analytics;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class CustomAppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks, AppOpenCallback {

    /**
     * Set from TimeUtils when an ad shows; onStart compares it with "ad_open_freq_time" to space
     * shows apart. Zero, as set on creation and reset, lets the next start show at once.
     */
    public long lastShownTime = 0;
    /**
     * Static, so it is shared across instances; it is true between the showed and dismissed
     * callbacks, and onStart shows nothing while it is set.
     */
    public static boolean adShowing = false;
    /**
     * Calendar time of the last show, used only to time clicks in trackOnAdClicked. Zero means no
     * show is pending a click.
     */
    public static long shownTimeMillis = 0;

    /**
     * Consumed by the next ON_START on a listed activity, which then skips showing once.
     */
    public static boolean skipNextAd = false;
    public static Activity openActivity = null;

    /**
     * adTypeList caches the preference list; loadedType is the type that last finished loading;
     * currentType is the type of the latest load attempt, which is used to pick the next one.
     */
    public String adTypeList = "", loadedType = "", currentType = "";

    public WellaFenApplication app;
    public Activity currentActivity;

    public AdMobAppOpenState admobState = null;
    public AppOpenAdLoader adLoader = null;

    public CustomAppOpenManager(WellaFenApplication myApplication) {
        this.app = myApplication;
    }


    /**
     * Logs one click event, bucketed by the seconds since the ad showed: 0 to 5 exactly, then "6+"
     * for 6 to 9 and "10+" from 10 on. Example: a click 7.4 s after the show becomes 7 s and is
     * logged as "6+". Clicks while the splash or no activity is open are ignored; otherwise
     * shownTimeMillis is cleared afterwards, so only the first click after a show is logged.
     */
    public static void trackOnAdClicked(String adType) {

        if (openActivity != null && !(openActivity instanceof SplashActivity)) {
            try {
                String currentActivityName = openActivity.getClass().getSimpleName();

                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (shownTimeMillis > 0 && currentTime > shownTimeMillis) {
                    long elapsedMillis = currentTime - shownTimeMillis;
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis);

                    String eventName = "Ads_AppOpenClick";
                    // Any adType other than "inter" or "banner" keeps the app-open event name.
                    if (adType.equals("inter")) {
                        eventName = "Ads_InterClick";
                    } else if (adType.equals("banner")) {
                        eventName = "Ads_BannerClick";
                    }

                    if (seconds >= 0) {
                        if (seconds >= 10) {
                            Analytics.logEvent(eventName, currentActivityName, "10+");
                        } else if (seconds >= 6) {
                            Analytics.logEvent(eventName, currentActivityName, "6+");
                        } else {
                            Analytics.logEvent(eventName, currentActivityName, seconds + "");
                        }
                    }
                }
            } catch (Exception | Error e) {

            }
            shownTimeMillis = 0;
        }
    }


    /**
     * Returns true when an ad is already loaded or a load was started, and false when ads are
     * disabled, no type is left in the list, or no ad id can be found.
     */
    public boolean loadAppOpenAd() {

        if (app == null) {
            return false;
        }

        if (!WellaFenApplication.isAppOpenAdEnabled()) {
            Log.i("Application", "AppOpen_OpenAds Enable :: false");
            return false;
        }
        Log.i("Application", "AppOpen_OpenAds Enable :: true");


        boolean adLoaded = isAdLoaded();
        if (adLoaded) {
            return true;
        }

        String loadType = "";
        // A non-empty loadedType here means the type loaded before but no ad is held now, so the
        // same type is loaded again instead of rotating.
        if (!TextUtils.isEmpty(loadedType)) {
            loadType = loadedType;
        } else {
            loadType = currentType;
            currentType = "";

            // The list is read once and cached; a null or empty cache, as set on HomeActivity's
            // destruction, makes it read from preferences again.
            if (TextUtils.isEmpty(adTypeList)) {
                if(app!=null){
                    String savedList;
                    try {
                        WellaFenApplication instance = WellaFenApplication.instance;
                        if (instance != null) {
                            savedList = PrefsHelper.getInstance(instance).preferences.getString("appopen_new_ads_type", "");
                        } else {
                            savedList = "";
                        }
                    } catch (Exception e) {
                        savedList = "";
                    }
                    adTypeList = savedList;
                }
                if (TextUtils.isEmpty(adTypeList)) {
                    adTypeList = "";
                }
            }

            // Pick the ad type that follows the last used one; the first one when none was used
            String[] adTypeListArray = adTypeList.split("#");
            // Example with "AM_a#ADM_b": last type "AM_a" moves to "ADM_b"; last type "ADM_b"
            // matches the final entry, leaves loadType empty and the method returns false with no
            // wrap-around. A last type that is not in the list keeps its own value and is loaded
            // again.
            if (!TextUtils.isEmpty(loadType)) {
                boolean isMatchFound = false;
                for (int i = 0; i < adTypeListArray.length; i++) {
                    String typeItem = adTypeListArray[i];
                    if (isMatchFound) {
                        loadType = typeItem;
                        break;
                    } else {
                        if (typeItem.equals(loadType)) {
                            isMatchFound = true;
                            loadType = "";
                        }
                    }
                }
            } else {
                // An empty list splits into a single empty entry, so loadType stays empty and the
                // method returns false.
                loadType = adTypeListArray[0];
            }
        }

        if (TextUtils.isEmpty(loadType)) {
            return false;
        }

        // The prefixes are checked in this order; "ADM" and "1ADM" do not start with "AM", so each
        // entry reaches only one branch.
        if (loadType.startsWith("AM")) {
            if (admobState == null) {
                admobState = new AdMobAppOpenState(app);
            }

            currentType = loadType;
            String adId = getAdId(currentType);
            AdMobAppOpenState state = admobState;
            if (state.application != null) {
                PrefsHelper prefsHelper = PrefsHelper.getInstance(state.application);
                String defaultAdId = "";
                try {
                    defaultAdId = prefsHelper.preferences.getString("admob_open_ads_id", "");
                    // The entry's own id wins; the "admob_open_ads_id" preference is used only
                    // when the entry has no id.
                    if (TextUtils.isEmpty(adId)) {
                        adId = defaultAdId;
                    }
                } catch (Exception e) {
                    adId = defaultAdId;
                }
                if (!TextUtils.isEmpty(adId)) {
                    if (!state.isAdLoaded()) {
                        state.listener = this;
                        state.loadCallback = new AdMobAppOpenLoadCallback(state, this);
                        AdRequest request = new AdRequest.Builder().build();
                        AppOpenAd.load(state.application, adId, request, state.loadCallback);
                    }
                    // Returns true even when the state already holds a loaded ad, since no new
                    // request is needed then.
                    return true;
                }
            }
        } else if (loadType.startsWith("ADM")) {
            if (adLoader == null) {
                adLoader = new AppOpenAdLoader(app);
            }
            currentType = loadType;
            String adId = getAdId(currentType);
            String adType = getAdType(currentType);
            return adLoader.loadAd(this, adId, adType);
        } else if (loadType.startsWith("1ADM")) {
            if (adLoader == null) {
                adLoader = new AppOpenAdLoader(app);
            }
            currentType = loadType;
            String adId = getAdId(currentType);
            String adType = getAdType(currentType);
            return adLoader.loadAd(this, adId, adType);
        }
        return false;
    }


    /**
     * Called just before an app-open ad is shown. When "ad_freq_count" minus the click count is at
     * most 2, the count is lowered: above 2 it drops by 2 and the shown time is stamped, and at 1
     * or 2 it is zeroed and reset. Example: limit 5 and count 4 gives 1, so the count becomes 2.
     * An unparsable limit counts as not near it.
     */
    public final void updateClickCounter() {
        if (app != null) {
            boolean isNearLimit;
            try {
                isNearLimit = Integer.parseInt(PrefsHelper.getInstance(app.getApplicationContext()).preferences.getString("ad_freq_count", "")) - AdsHelper.clickCount <= 2;
            } catch (Exception e) {
                isNearLimit = false;
            }
            if (isNearLimit) {
                Log.i("AdsAdmob", ":::::::::: AppOpen Step1");
                int clickCount = AdsHelper.clickCount;
                if (clickCount > 2) {
                    AdsHelper.clickCount = clickCount - 2;
                    AdsHelper.lastAdShownTime = Calendar.getInstance().getTimeInMillis();
                    Log.i("AdsAdmob", ":::::::::: New ClickCount : " + AdsHelper.clickCount);
                    Log.i("AdsAdmob", ":::::::::: New Time : " + AdsHelper.lastAdShownTime);
                    return;
                }
                if (clickCount == 0) {
                    AdsHelper.resetAdClick();
                    Log.i("AdsAdmob", ":::::::::: New1 ClickCount : " + AdsHelper.clickCount);
                    Log.i("AdsAdmob", ":::::::::: New1 Time : " + AdsHelper.lastAdShownTime);
                    return;
                }
                AdsHelper.clickCount = 0;
                AdsHelper.resetAdClick();
                Log.i("AdsAdmob", ":::::::::: New2 ClickCount : " + AdsHelper.clickCount);
                Log.i("AdsAdmob", ":::::::::: New2 Time : " + AdsHelper.lastAdShownTime);
                return;
            }
        }
        if (app != null && AdsHelper.lastAdShownTime == 0L) {
            AdsHelper.resetAdClick();
            Log.i("AdsAdmob", ":::::::::: Step2 ClickCount : " + AdsHelper.clickCount);
            Log.i("AdsAdmob", ":::::::::: Step2 Time : " + AdsHelper.lastAdShownTime);
        }
    }


    @Override
    public void onAppOpenAdLoaded(String adType) {
        // Stored so that the next loadAppOpenAd retries this same type if the loaded ad is gone by
        // then.
        loadedType = adType;

        if (!TextUtils.isEmpty(adType)) {
            try {
                Analytics.logEvent("OpenAd", "OpenAds", adType + "_AdLoaded");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAppOpenAdFailedToLoad(Object errorObj, String adType) {
        loadedType = null;
        if (!TextUtils.isEmpty(adType)) {
            try {
                Analytics.logEvent("OpenAd", "OpenAds", adType + "_AdFailToLoad");
            } catch (Exception e) {
            }
        }
        // A failed load moves on to the next type in the list, but only while HomeActivity exists;
        // the rotation ends with a false return once the list's end is passed.
        if (HomeActivity.instance != null) {
            loadAppOpenAd();
        }
    }

    @Override
    public void onAppOpenAdShowed(String adType) {
        adShowing = true;

        shownTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Two clocks are kept: shownTimeMillis for click timing and lastShownTime for the show
        // frequency check in onStart.
        lastShownTime = TimeUtils.currentTimeMillis();
        if (!TextUtils.isEmpty(adType)) {
            try {
                Analytics.logEvent("OpenAd", "OpenAds", adType + "_AdShown");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAppOpenAdDismissed(String adType) {

        adShowing = false;

        // Clearing both types makes the following loadAppOpenAd start again from the first entry
        // in the list.
        loadedType = null;
        currentType = null;

        shownTimeMillis = 0;

        if (!TextUtils.isEmpty(adType)) {
            try {
                Analytics.logEvent("OpenAd", "OpenAds", adType + "_AdDismissed");
            } catch (Exception e) {
            }
        }

        loadAppOpenAd();
    }

    @Override
    public void onAppOpenAdFailedToShow(AdError adError, String adType) {

        if (!TextUtils.isEmpty(adType)) {
            try {
                Analytics.logEvent("OpenAd", "OpenAds", adType + "_ShowFail");
            } catch (Exception e) {
            }
            // State is cleared and a reload started only when no ad remains loaded; otherwise the
            // loaded ad is kept for the next start.
            boolean adLoaded = isAdLoaded();
            if (!adLoaded) {
                adShowing = false;

                loadedType = null;
                currentType = null;

                loadAppOpenAd();
            }
        }
    }


    /**
     * Returns the part before the first "_", for example "ADM" from "ADM_x"; it returns an empty
     * string when the cached list is empty.
     */
    public final String getAdType(String typeItem) {
        if (!TextUtils.isEmpty(adTypeList)) {
            String adType = "";
            String[] adArray = typeItem.split("_");
            try {
                adType = adArray[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adType;
        } else {
            return "";
        }
    }


    /**
     * Returns the second "_"-separated part, for example "x" from "ADM_x" and also from "ADM_x_y";
     * it returns an empty string when there is no second part or the cached list is empty.
     */
    public final String getAdId(String typeItem) {
        if (!TextUtils.isEmpty(adTypeList)) {
            String adId = "";
            String[] adArray = typeItem.split("_");
            try {
                adId = adArray[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adId;
        } else {
            return "";
        }
    }

    /**
     * The preference must wrap each name in "#", as in "#homeactivity#settingsactivity#". Matching
     * is on lowercase "#name#", so it ignores case and a name never matches one that only contains
     * it. A null or finishing activity is never listed.
     */
    public final boolean isCurrentActivityOwn(){
        try {
            if (currentActivity != null && !currentActivity.isFinishing()) {
                String activityList = PrefsHelper.getInstance(currentActivity).preferences.getString("app_open_activity_names", "");
                if (!TextUtils.isEmpty(activityList)) {
                    activityList = activityList.toLowerCase();
                    String currentActivityName = "#" + currentActivity.getClass().getSimpleName().toLowerCase() + "#";
                    if (activityList.contains(currentActivityName)) {
                        return true;
                    }
                }
            }
        } catch (Exception | Error e){

        }
        return false;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        if (!isCurrentActivityOwn()) {
            Log.i("AppOpen_", "AppOpen_Activity is not OWN.");
            return;
        }


        // Recorded before the skip check, so click timing still knows the activity even when this
        // start shows no ad.
        openActivity = currentActivity;


        if (skipNextAd) {
            skipNextAd = false;
            return;
        }


        boolean isCurrentActivityOwn = isCurrentActivityOwn();
        if (isCurrentActivityOwn) {

            // Leaving this block still logs "AppOpen_onStart"
            showAd:
            if (app != null) {
                try {
                    if (!WellaFenApplication.isAppOpenAdEnabled()) {
                        Log.i("Application", "AppOpen_OpenAds Enable :: false");
                        break showAd;
                    }
                } catch (Exception e){

                }

                if (app != null && AdsHelper.instance != null && AdsHelper.instance.isAdShowing) {
                    Log.i("AppOpen_", "AppOpen_InterstitialAds Showing.");
                } else {
                    if (app == null || isCurrentActivityOwn()) {

                        if (!adShowing) {

                            // A missing, unparsable or non-positive preference falls back to 30000
                            // ms. Example: with that value and the last show 20 s ago, the
                            // difference of 20000 is not above 30000, so no ad shows.
                            long freqTime = -1;
                            try {
                                if (app != null) {
                                    freqTime = Long.parseLong(PrefsHelper.getInstance(app).preferences.getString("ad_open_freq_time", ""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (freqTime <= 0) {
                                freqTime = 30000;
                            }

                            long time = TimeUtils.currentTimeMillis();
                            boolean isTimeToShowOpenAds = false;
                            long dateDifference = time - lastShownTime;
                            if (dateDifference > freqTime) {
                                isTimeToShowOpenAds = true;
                            }

                            Log.i("Application", "AppOpen_freqTime : " + freqTime);
                            Log.i("Application", "AppOpen_dateDifference : " + dateDifference);
                            Log.i("Application", "AppOpen_isTimeToShowOpenAds : " + isTimeToShowOpenAds);


                            if (isTimeToShowOpenAds) {
                                Log.i("AppOpen_", "Will show ad.");

                                // The AdMob state is tried first; the loader is used only when the
                                // state holds no ad, so at most one ad shows per start.
                                if (this.admobState != null && this.admobState.isAdLoaded()) {
                                    updateClickCounter();

                                    AdMobAppOpenState state = this.admobState;
                                    Activity activity = this.currentActivity;
                                    if (state.application != null) {
                                        if (state.isAdLoaded()) {
                                            Log.i("AdMobAppOpen_", "Will show ad.");
                                            AdMobContentCallback contentCallback = new AdMobContentCallback(state);
                                            try {
                                                // A finishing activity is skipped, so the loaded ad
                                                // stays for a later start.
                                                if (activity == null || !activity.isFinishing()) {
                                                    state.appOpenAd.setFullScreenContentCallback(contentCallback);
                                                    state.appOpenAd.show(activity);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Log.i("AdMobAppOpen_", "Can not show ad.");
                                        }
                                    }
                                } else if (this.adLoader != null && this.adLoader.isAdLoaded()) {
                                    updateClickCounter();

                                    AppOpenAdLoader loader = this.adLoader;
                                    Activity activity = this.currentActivity;
                                    if (loader.application != null) {
                                        if (loader.isAdLoaded()) {
                                            Log.i(loader.getLogTag(), "Will show ad.");
                                            AppOpenContentCallback contentCallback = new AppOpenContentCallback(loader);
                                            try {
                                                if (activity == null || !activity.isFinishing()) {
                                                    loader.appOpenAd.setFullScreenContentCallback(contentCallback);
                                                    loader.appOpenAd.show(activity);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Log.i(loader.getLogTag(), "Can not show ad.");
                                        }
                                    }
                                }
                            } else {
                                Log.i("AppOpen_", "Can not show ad.");
                            }
                        } else {
                            Log.i("AppOpen_", "Can not show ad.");
                        }
                    }
                }
            }
            Log.i("AppOpen_", "AppOpen_onStart");
        } else {
            Log.i("AppOpen_", "AppOpen_ avoid to show ads");
        }
    }

    /**
     * An exception while checking the AdMob state returns false without also checking the loader.
     */
    public final boolean isAdLoaded() {

        boolean adLoaded = false;

        try {
            adLoaded = admobState != null && admobState.isAdLoaded();
            if (adLoaded) {
                return true;
            }
        } catch (Exception e){
            return false;
        }

        try {
            adLoaded = adLoader != null && adLoader.isAdLoaded();
        } catch (Exception e){

        }

        return adLoaded;
    }


    @Override
    public void onActivityDestroyed(Activity activity) {

        try {
            // Only HomeActivity's destruction ends the manager: it stops the activity callbacks
            // and clears the loaders, types and timing, so the next load reads the list from
            // preferences again.
            if (activity != null && activity instanceof HomeActivity) {
                app.unregisterActivityLifecycleCallbacks(this);

                admobState = null;
                adLoader = null;

                loadedType = null;
                currentType = null;
                adTypeList = null;

                lastShownTime = 0;
                openActivity = null;
            }
        } catch (Exception e) {

        }

        Log.i("AppOpen_", "AppOpen_DestroyAct " + activity.getLocalClassName());
        // Cleared after any activity is destroyed, so isCurrentActivityOwn returns false until
        // another activity starts or resumes.
        currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // onStart and isCurrentActivityOwn read this field, so it must be set before they run for
        // the ad to show over this activity.
        currentActivity = activity;
        if(isCurrentActivityOwn()){
            openActivity = currentActivity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
