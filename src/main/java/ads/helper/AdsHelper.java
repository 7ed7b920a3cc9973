/*
 * Coordinates interstitial and app-open ads from several networks through one shared AdsHelper,
 * which registers itself as the callback of whichever network helper it starts a request with.
 * loadAd picks an ad type from a "#" separated list kept in preferences and routes it by prefix to
 * the matching network helper. After each load failure it moves to the next entry; when the list
 * runs out, a 30 second window opens in which loads are skipped. showInterstitial stores the
 * screen to open, then shows a loaded ad if the time and click limits allow it, or opens that
 * screen at once; after an ad closes, redirectToScreen opens the screen and may load again. Static
 * counters for clicks and the last shown time are shared by all callers and reset by clearObjects.
 */
package ads.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds.CustomAppOpenManager;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Calendar;

import ads.network.AdHelperBase;
import ads.network.AdManagerAppOpenHelper;
import ads.network.AdManagerAppOpenLoadCallback;
import ads.network.AdManagerInterstitialHelper;
import ads.network.AdManagerLoadCallback;
import ads.network.AdMobAppOpenHelper;
import ads.network.AdMobAppOpenLoadCallback;
import ads.network.AdMobInterstitialHelper;
import ads.network.AdMobLoadCallback;
import ads.network.AppLovinAppOpenListener;
import ads.network.AppLovinAppOpenManager;
import ads.network.AppLovinInitListener;
import ads.network.AppLovinInterstitialHelper;
import ads.network.IronSourceInterstitialHelper;
import ads.network.IronSourceListener;

import analytics.Analytics;

import app.util2.AppUtils;

import prefs.PrefsHelper;

/**
 * Every load, open, click, close and failure event of the active network helper passes through
 * these AdCallback methods before it reaches listener.
 */
public class AdsHelper implements AdCallback {
    /**
     * Created lazily by getInstance and set back to null by clearObjects.
     */
    public static AdsHelper instance = null;
    /**
     * Wall clock millis of the last opened ad, set by resetAdClick. 0 means no ad has opened since
     * start or the last clearObjects, which lets the next loaded ad show without the frequency
     * checks.
     */
    public static long lastAdShownTime = 0;
    /**
     * Counts show attempts that displayed no ad; it goes back to 0 whenever an ad opens.
     */
    public static int clickCount = 0;
    /**
     * Cached result of the ads_on_backpress preference. null means it has not been read yet, so
     * the preference is read at most once until clearObjects.
     */
    public static Boolean onBackPressEnabled = null;
    public boolean isAdShowing = false;
    public boolean finishActivityOnClose = false;
    /**
     * Only incremented when an ad is allowed to show; clearObjects sets it back to 0.
     */
    public int showCount = 0;
    /**
     * The context from the first getInstance call; loadAd and redirectToScreen use it to read
     * preferences.
     */
    public Context context;
    /**
     * Screen to open once the ad closes, or at once when no ad is shown; redirectToScreen clears
     * it.
     */
    public Intent pendingIntent;
    public Activity currentActivity;
    /**
     * Called on every redirectToScreen, whether or not an ad was actually shown; nothing here
     * clears it.
     */
    public AdClosedCallback closeListener;
    /**
     * Set from the showLoader argument of showInterstitial. When true, redirectToScreen starts a
     * new load after redirecting.
     */
    public boolean loadAfterClose;
    /**
     * Receives the forwarded load, open, click and failure events; onAdClosed is only forwarded
     * when no screen was waiting.
     */
    public AdCallback listener;
    /**
     * Ordered ad types separated by "#". Each entry is a network prefix, optionally followed by
     * "_" and an ad unit id. It is filled lazily from the interstitial_ads_type preference and
     * rotated on close when auto refresh is on.
     */
    public String adTypes = "";
    /**
     * Type whose ad reported loaded; null or empty means nothing is ready to show.
     */
    public String loadedAdType = "";
    /**
     * Type currently being requested. It also marks the position in adTypes, so the load after a
     * failure continues from the entry after it.
     */
    public String loadingAdType = "";
    /**
     * End of the skip window in millis; loads requested before that time are refused and reported
     * as failures.
     */
    public long skipAdsTillTime = 0;

    public AdsHelper(Context context) {
        this.context = context;
    }

    /**
     * Resets the shared counters and drops every network helper singleton along with its callback
     * and held ad. The next getInstance calls then build fresh objects, and the old helpers no
     * longer point back at a discarded AdsHelper.
     */
    public static void clearObjects() {
        Log.i("CustomAdsHelper ", "CustomAdsHelper  clearObjects");
        Log.i("CustomAdsHelper ", "CustomAdsHelper  clearOldValue");
        lastAdShownTime = 0;
        clickCount = 0;
        onBackPressEnabled = null;
        if (instance != null) {
            instance.showCount = 0;
        }
        if (instance != null) {
            instance.isAdShowing = false;
        }

        if (AdMobInterstitialHelper.instance != null) {
            AdMobInterstitialHelper.instance.callback = null;
            AdMobInterstitialHelper.instance.interstitialAd = null;
            AdMobInterstitialHelper.instance = null;
        }
        if (AdManagerInterstitialHelper.instance != null) {
            AdManagerInterstitialHelper.instance.callback = null;
            AdManagerInterstitialHelper.instance.interstitialAd = null;
            AdManagerInterstitialHelper.instance = null;
        }
        if (AdManagerAppOpenHelper.instance != null) {
            AdManagerAppOpenHelper.instance.callback = null;
            AdManagerAppOpenHelper.instance.appOpenAd = null;
            AdManagerAppOpenHelper.instance = null;
        }
        if (AdMobAppOpenHelper.instance != null) {
            AdMobAppOpenHelper.instance.callback = null;
            AdMobAppOpenHelper.instance.appOpenAd=null;
            AdMobAppOpenHelper.instance = null;
        }
        if (AppLovinInterstitialHelper.instance != null) {
            AppLovinInterstitialHelper.instance.callback = null;
            AppLovinInterstitialHelper.instance = null;
        }
        if (AppLovinAppOpenManager.instance != null) {
            AppLovinAppOpenManager.instance.callback = null;
            AppLovinAppOpenManager.instance = null;
        }
        if (IronSourceInterstitialHelper.instance != null) {
            IronSourceInterstitialHelper.instance.callback = null;

            // The IronSource call is guarded against any Exception or Error, so an SDK failure
            // cannot stop the reset halfway.
            try {
                IronSource.removeInterstitialListener();
            } catch (Exception | Error ignored) {
            }

            IronSourceInterstitialHelper.instance = null;
        }

        if (instance != null) {
            instance.isAdShowing = false;
        }
        // Cleared last, after its flags were reset, so a caller still holding the old reference
        // sees isAdShowing false.
        instance = null;
    }

    /**
     * Creates the helper with this context only when none exists; the contexts passed to later
     * calls are ignored.
     */
    public static AdsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdsHelper(context);
        }
        return instance;
    }

    /**
     * Called when a show attempt ends without an ad; isClickThresholdReached and showInterstitial
     * compare this count with a limit taken from preferences.
     */
    public static void incrementClickCount() {
        Log.i("CustomAdsHelper ", "CustomAdsHelper  increaseClick");
        clickCount++;
        Log.i("click_count", "Click Count: " + clickCount);
    }

    /**
     * Returns true while no ad has opened yet; otherwise it compares clickCount with the
     * ad_freq_count_for_download preference.
     */
    public static boolean isClickThresholdReached() {
        if (lastAdShownTime == 0) {
            return true;
        } else {

            // Default limit. When the preference is empty or not a number, parseInt throws and
            // count keeps 3: for example, clickCount 2 gives false and 3 gives true.
            int count = 3;
            try {
                WellaFenApplication app = WellaFenApplication.instance;
                count = Integer.parseInt(PrefsHelper.getInstance(app).preferences.getString("ad_freq_count_for_download", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("CustomAdsHelper ", "CustomAdsHelper " + " :::::::::: " + "click_count::" + clickCount + " / " + count);

            if (clickCount >= count) {
                Log.i("AdsAdmob", ":::::::::: " + "ActiveClick" + " True");
                return true;

            } else {
                Log.i("AdsAdmob", ":::::::::: " + "Active" + " False");
                return false;
            }

        }


    }

    /**
     * Only the exact value "1" enables it. An empty value, any other value, or an exception during
     * the read all give false.
     */
    public static boolean isAdsOnBackPressEnabled(Context context) {
        try {
            if (onBackPressEnabled == null) {

                String enable = PrefsHelper.getInstance(context).preferences.getString("ads_on_backpress", "");
                if (!TextUtils.isEmpty(enable) && enable.equals("1")) {
                    onBackPressEnabled = true;
                } else {
                    onBackPressEnabled = false;
                }
            }
        } catch (Exception e) {
        }

        // Covers a read that threw before the cache was filled, so the return never unboxes null.
        if (onBackPressEnabled == null) {
            onBackPressEnabled = false;
        }


        return onBackPressEnabled;
    }

    /**
     * Called when an ad opens: the click count starts over, and the time of this opening becomes
     * the reference for the next frequency check.
     */
    public static void resetAdClick() {
        Log.i("CustomAdsHelper ", "CustomAdsHelper  resetAdClick");
        clickCount = 0;
        lastAdShownTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * With the back press flag off, it goes through showInterstitial with forceShow true, so the
     * loader dialog may appear. With the flag on, the screen opens directly and no ad is tried.
     */
    public static void startOrShowAd(Activity activity, Intent intent, boolean showLoader, boolean isFinishActivity) {
        if (!AdsHelper.isAdsOnBackPressEnabled(activity)) {
            AdsHelper.getInstance(activity).showInterstitial(activity, intent, showLoader, isFinishActivity, true);
        } else {
            activity.startActivity(intent);
            if (isFinishActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Always tries an ad with forceShow true, whatever the back press flag says.
     */
    public static void forceShowInterstitial(Activity activity, Intent intent, int requestCode, boolean showLoader, boolean isFinishActivity) {
        AdsHelper.getInstance(activity).showInterstitial(activity, intent, showLoader, isFinishActivity, true);
    }

    /**
     * Used when leaving a screen. With the back press flag on, it tries an ad with no next screen
     * and no loader dialog, and logs an analytics event only when showInterstitial reports the ad
     * shown. With the flag off, the activity just finishes.
     */
    public static void showRedirectInterstitial(Activity activity, Intent intent, int requestCode, boolean showLoader, boolean isFinishActivity) {
        if (AdsHelper.isAdsOnBackPressEnabled(activity)) {
            boolean showedAd = AdsHelper.getInstance(activity).showInterstitial(activity, null, showLoader, isFinishActivity, false);
            if (showedAd) {
                Analytics.logEvent("Advertise", "Interstitial_Show", "OnRedirect");
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Like forceShowInterstitial, but with forceShow false, so an allowed ad is shown at once and
     * the loader dialog never appears.
     */
    public static void showInterstitialWithoutFinish(Activity activity, Intent intent, int requestCode, boolean showLoader, boolean isFinishActivity) {
        AdsHelper.getInstance(activity).showInterstitial(activity, intent, showLoader, isFinishActivity, false);
    }

    /**
     * Records which type is ready, so isAdLoaded and showLoadedAd know which network to ask.
     */
    @Override
    public void onAdLoaded(String type) {
        Log.i("CustomAdsHelper ", "CustomAdsHelper " + "onAdLoaded" + " : " + type);

        isAdShowing = false;
        loadedAdType = type;
        if (listener != null) {
            listener.onAdLoaded(type);
        }

    }

    /**
     * Marks an ad as on screen, restarts the frequency counters and stamps
     * CustomAppOpenManager.shownTimeMillis with the current time; onAdClosed sets that value back
     * to 0.
     */
    @Override
    public void onAdOpenSuccess(String type) {

        Log.i("CustomAdsHelper ", "CustomAdsHelper " + "onAdOpenSuccess" + " : " + type);

        isAdShowing = true;
        resetAdClick();
        if (listener != null) {
            listener.onAdOpenSuccess(type);
        }

        CustomAppOpenManager.shownTimeMillis = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Clears the loaded type but keeps loadingAdType, so the loadAd call here can continue with
     * the entry after the failed one in adTypes. HomeActivity.instance is used when no activity
     * was recorded; with neither, the skip window starts instead.
     */
    @Override
    public void onAdFailedToLoad(String type, int errorCode, String msg) {
        Log.i("CustomAdsHelper ", "CustomAdsHelper " + "onAdFailedToLoad" + " : " + type);
        Log.i("CustomAdsHelper ", "CustomAdsHelper MSG: " + msg);


        loadedAdType = null;
        isAdShowing = false;
        if (currentActivity == null) {
            if (HomeActivity.instance != null) {
                currentActivity = HomeActivity.instance;
            }
        }

        if (currentActivity != null) {
            loadAd(currentActivity);
        } else {
            scheduleSkipAds("");
        }

    }

    /**
     * Forwards the click and reports it to CustomAppOpenManager with the tag "inter".
     */
    @Override
    public void onAdClick(String type) {
        Log.i("CustomAdsHelper ", "CustomAdsHelper " + "onAdClick" + " : " + type);
        if (listener != null) {
            listener.onAdClick(type);
        }

        CustomAppOpenManager.trackOnAdClicked("inter");

    }

    /**
     * Clears both types so the next loadAd starts from the first entry of adTypes.
     * hadPendingIntent must be read before redirectToScreen, because that call sets pendingIntent
     * to null.
     */
    @Override
    public void onAdClosed(String type) {
        Log.i("CustomAdsHelper ", "CustomAdsHelper " + "onAdClosed" + " : " + type);
        loadedAdType = null;
        loadingAdType = null;
        isAdShowing = false;

        boolean hadPendingIntent = pendingIntent != null;
        redirectToScreen(true);

        // When a screen was opened, the listener is not told about the close.
        if (!hadPendingIntent) {
            if (listener != null) {
                listener.onAdClosed(type);
            }
        }

        CustomAppOpenManager.shownTimeMillis = 0;

    }

    /**
     * Returns the text before the first "_" of loadAdType, for example "ADM" for "ADM_x". It gives
     * "" while adTypes is empty, and a null loadAdType throws inside the try, which also ends in
     * "".
     */
    public final String getAdTypePrefix(String loadAdType) {

        if(!TextUtils.isEmpty(adTypes)) {
            String[] split = loadAdType.split("_");
            try {
                return split[0];
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return "";
    }

    /**
     * Returns the text between the first and second "_": "x" for "AM_x" and also for "AM_x_y".
     * With no "_" or only a trailing one, as in "AM_", split yields one element, index 1 throws,
     * and "" is returned. It is also "" while adTypes is empty.
     */
    public final String getAdTypeSuffix(String loadAdType) {
        if (!TextUtils.isEmpty(adTypes)) {
            String[] split = loadAdType.split("_");
            try {
                return split[1];
            } catch (Exception e) {

            }
        }
        return "";
    }

    /**
     * Asks the network helper picked by the prefix of loadedAdType whether its ad is still usable,
     * so a type recorded as loaded whose ad is gone gives false. The prefixes in this chain do not
     * overlap, for example "ADM" and "OPENAM" do not start with "AM". An unknown prefix falls
     * through to false.
     */
    public boolean isAdLoaded() {

        if (!TextUtils.isEmpty(loadedAdType)) {

            Log.i("CustomAdsHelper ", "CustomAdsHelper " + loadedAdType + " Already Loaded");

            if (loadedAdType.startsWith("AM")) {

                return AdMobInterstitialHelper.getInstance().interstitialAd != null;

            } else if (loadedAdType.startsWith("APPLOVIN")) {

                return AppLovinInterstitialHelper.getInstance().isReady();

            } else if (loadedAdType.startsWith("ADM") || loadedAdType.startsWith("1ADM")) {

                return AdManagerInterstitialHelper.getInstance().interstitialAd != null;

            } else if (loadedAdType.startsWith("OPENADM") || loadedAdType.startsWith("1OPENADM")) {

                return AdManagerAppOpenHelper.getInstance().appOpenAd != null;

            } else if (loadedAdType.startsWith("OPENAM")) {

                return AdMobAppOpenHelper.getInstance().appOpenAd != null;

            } else if (loadedAdType.startsWith("OPENAPPLOVIN")) {
                MaxAppOpenAd ad = AppLovinAppOpenManager.getInstance().appOpenAd;
                return ad != null && ad.isReady();
            } else if (loadedAdType.startsWith("IS")) {

                // IronSource keeps the interstitial inside the SDK, so readiness is asked of
                // IronSource itself once the helper instance has been fetched.
                IronSourceInterstitialHelper.getInstance();
                return IronSource.isInterstitialReady();
            }

        }

        Log.i("CustomAdsHelper ", "CustomAdsHelper " + "No Any Ad loaded");

        return false;
    }

    /**
     * Stores the activity, then returns early when an ad is ready, a load is running or the skip
     * window is open. Otherwise it picks the next ad type and starts at most one network request
     * for it; when no type can be picked, scheduleSkipAds is called.
     */
    public void loadAd(Activity activity) {
        currentActivity = activity;
        Log.i("CustomAdsHelper ", "CustomAdsHelper " + "Load Ads Call");
        /*
         * When Your load any ad it checks for GooglePlayStore Installed or not and only when app was installed from Google Play store it will load any Ad.
         */

        boolean isFromGooglePlayStore = AppUtils.isInstalledFromPlayStore(activity);
        Log.i("CustomAdsHelper ", "CustomAdsHelper " + "FromGooglePlayStore :: " + isFromGooglePlayStore);

        if (isFromGooglePlayStore) {

            /*
             *  Check whether ads are enabled
             */

            boolean isAdsAllowed = WellaFenApplication.isAdsAllowed();
            // With ads turned off, listener is told of a failure and the 30 second window restarts
            // on each call.
            if (!isAdsAllowed) {
                Log.i("CustomAdsHelper ", "CustomAdsHelper " + "Ad Not Enable");
                scheduleSkipAds("");
                return;
            }

            /*
             *  First it will check Already loaded or not and after it will check loading Or Not
             */

            if (isAdLoaded()) {
                // A ready ad is kept as is, and no second request is made.
                return;
            } else if (!TextUtils.isEmpty(loadingAdType)) {

                Log.i("CustomAdsHelper ", "CustomAdsHelper " + loadingAdType + " Already Loading");

                // A non-empty loadingAdType only blocks a new load while the matching helper still
                // reports loading. If that flag is false, or the prefix is unknown, selection
                // continues below.
                boolean loading = false;

                if (loadingAdType.startsWith("AM")) {

                    loading = AdMobInterstitialHelper.getInstance().loading;

                } else if (loadingAdType.startsWith("APPLOVIN")) {

                    loading = AppLovinInterstitialHelper.getInstance().loading;

                } else if (loadingAdType.startsWith("ADM") || loadingAdType.startsWith("1ADM")) {

                    loading = AdManagerInterstitialHelper.getInstance().loading;

                } else if (loadingAdType.startsWith("OPENADM") || loadingAdType.startsWith("1OPENADM")) {

                    loading = AdManagerAppOpenHelper.getInstance().loading;

                } else if (loadingAdType.startsWith("OPENAM")) {

                    loading = AdMobAppOpenHelper.getInstance().loading;

                } else if (loadingAdType.startsWith("OPENAPPLOVIN")) {

                    loading = AppLovinAppOpenManager.getInstance().loading;

                } else if (loadingAdType.startsWith("IS")) {

                    loading = IronSourceInterstitialHelper.getInstance().loading;
                } else {
                    Log.i("CustomAdsHelper ", "CustomAdsHelper " + "No Any Ad loading..");
                }

                if (loading) {
                    return;
                }

            } else {
                Log.i("CustomAdsHelper ", "CustomAdsHelper " + "No Any Ad loading..");
            }

            /*
             *  Skip loading while the skip-ads time has not passed yet
             */

            long skipDiff = Calendar.getInstance().getTimeInMillis() - skipAdsTillTime;

            // skipDiff is negative while still inside the skip window. scheduleSkipAds reports
            // the skip here, and the window keeps its end, so repeated calls do not extend it.
            if (skipDiff < 0) {

                Log.i("CustomAdsHelper ", "CustomAdsHelper " + "SkipAds difference : " + skipDiff);

                long skipTill = skipAdsTillTime;
                scheduleSkipAds("");
                skipAdsTillTime = skipTill;
                return;
            } else {
                // Zero keeps the difference positive for later calls until the next
                // scheduleSkipAds.
                skipAdsTillTime = 0;
            }

            /*
             *  Reset the callback listeners of the ad helpers
             */


            AdMobInterstitialHelper.getInstance().callback = null;
            // All seven helper callbacks are cleared before a type is chosen, so only the helper
            // that starts a request below calls back into this object.
            IronSourceInterstitialHelper.getInstance().callback = null;
            AdManagerInterstitialHelper.getInstance().callback = null;
            AdManagerAppOpenHelper.getInstance().callback = null;
            AdMobAppOpenHelper.getInstance().callback = null;
            AppLovinInterstitialHelper.getInstance().callback = null;
            AppLovinAppOpenManager.getInstance().callback = null;

            Log.i("CustomAdsHelper ", "CustomAdsHelper " + "RemoveAllListeners");

            /*
             *  A loaded ad type is loaded again; otherwise the type after the one that was loading
             *  in the "#" separated ad types list is used, or the first one when nothing was loading
             */

            String adType = "";

            // Here loadingAdType is reused unchanged. If it is null or empty, nothing is loaded
            // and the final check opens the skip window.
            if (!TextUtils.isEmpty(loadedAdType)) {

                adType = loadingAdType;

            } else {

                adType = loadingAdType;
                // Cleared so that the final check opens the skip window when the chosen entry is
                // empty or has no known prefix.
                loadingAdType = "";

                String adsTypes;

                if (!TextUtils.isEmpty(adTypes)) {

                    adsTypes = adTypes;

                } else {

                    // An empty list is read again from preferences on each call; a non-empty one
                    // is kept until clearObjects drops this instance.
                    if (context != null) {
                        adTypes = PrefsHelper.getInstance(context).preferences.getString("interstitial_ads_type", "");
                    }
                    if (TextUtils.isEmpty(adTypes)) {
                        adTypes = "";
                    }
                    adsTypes = adTypes;
                }

                // An empty list splits into a single empty entry, so adtypes[0] is "" and nothing
                // is loaded.
                String[] adtypes = adsTypes.split("#");

                if (!TextUtils.isEmpty(adType)) {

                    // Example with "AM_a#IS_b#APPLOVIN_c": after "AM_a" the loop picks "IS_b".
                    // After "APPLOVIN_c" it ends with "", the list is exhausted and the skip
                    // window starts. A previous type missing from the list leaves nextLoadAd as
                    // that same type, which is requested again. When an entry appears twice, the
                    // first match decides.
                    boolean found = false;
                    String nextLoadAd = adType;
                    for (int i = 0; i < adtypes.length; i++) {

                        String item = adtypes[i];

                        if (found) {
                            nextLoadAd = item;
                            break;
                        }

                        if (item.equals(adType)) {
                            found = true;
                            nextLoadAd = "";
                        }

                    }

                    adType = nextLoadAd;

                } else {

                    // Nothing was loading before, for example after a close or a skip window, so
                    // the list starts at its first entry.
                    adType = adtypes[0];

                }

            }

            /*
             *  After all done it will check ad type empty or not if not empty it will start loading ad
             */

            Log.i("CustomAdsHelper ", "CustomAdsHelper " + "adsType : " + adType);
            if (!TextUtils.isEmpty(adType)) {
                Log.i("CustomAdsHelper ", "CustomAdsHelper " + "Loading : " + adType);
                // The prefix picks the network, and the part after "_" is the ad unit id passed to
                // it.
                if (adType.startsWith("AM")) {

                    // Recorded before the request, so later loadAd calls see which helper's
                    // loading flag to check.
                    loadingAdType = adType;

                    String suffix = getAdTypeSuffix(adType);

                    // This object becomes the helper's callback again after all callbacks were
                    // cleared above.
                    AdMobInterstitialHelper.getInstance().setCallback(this);

                    AdMobInterstitialHelper adMobHelper = AdMobInterstitialHelper.getInstance();
                    Application app = WellaFenApplication.instance;
                    // Without the application instance no request starts, but loadingAdType stays
                    // set, so no skip window opens for this call.
                    if (app != null) {
                        Context applicationContext = app.getApplicationContext();
                        Log.i("CustomAdsHelper Admob ", "CustomAdsHelper Admob  ads: 4");
                        PrefsHelper data = PrefsHelper.getInstance(applicationContext);
                        // A request only starts when the helper has neither a running load nor an
                        // unshown ad.
                        if (!adMobHelper.loading && adMobHelper.interstitialAd == null) {
                            AdRequest request = new AdRequest.Builder().build();
                            // Without a usable ad unit id the first one of the "=" separated id list is used
                            if (TextUtils.isEmpty(suffix) || suffix.contains("=")) {
                                String multipleIds = PrefsHelper.getInstance(applicationContext).preferences.getString("admob_interstitial_id_multiple", "");
                                if (!TextUtils.isEmpty(multipleIds) && multipleIds.contains("=")) {
                                    suffix = multipleIds.split("=")[0];
                                } else {
                                    suffix = "";
                                }
                                // With no id from the list, the single admob_interstitial_id
                                // preference is used.
                                if (TextUtils.isEmpty(suffix)) {
                                    suffix = data.preferences.getString("admob_interstitial_id", "");
                                } else {
                                    // Move the used id to the end of the list for the next load
                                    PrefsHelper multipleData = PrefsHelper.getInstance(applicationContext);
                                    // Rotation example: "a=b=c" is stored back as "b=c=a", so the
                                    // next load uses "b". A list with a single id, such as "a=",
                                    // is left unchanged because next stays empty. commit writes
                                    // the value before the request starts.
                                    String ids = multipleData.preferences.getString("admob_interstitial_id_multiple", "");
                                    if (!TextUtils.isEmpty(ids) && ids.contains("=")) {
                                        String[] idList = ids.split("=");
                                        String first = "", next = "";
                                        for (int i = 0; i < idList.length; i++) {
                                            if (i == 0) {
                                                first = idList[i];
                                            } else if (TextUtils.isEmpty(next)) {
                                                next = idList[i];
                                            } else {
                                                next += "=" + idList[i];
                                            }
                                        }
                                        if (!TextUtils.isEmpty(next) && !TextUtils.isEmpty(first)) {
                                            multipleData.preferences.edit().putString("admob_interstitial_id_multiple", next + "=" + first).commit();
                                        }
                                    }
                                }
                            }
                            // Raised before InterstitialAd.load, so later calls see the helper as
                            // busy.
                            adMobHelper.loading = true;
                            InterstitialAd.load(applicationContext, suffix, request, new AdMobLoadCallback(adMobHelper));
                            Log.i("CustomAdsHelper Admob ", "CustomAdsHelper Admob  ads: 5");
                        }
                    }


                } else if (adType.startsWith("APPLOVIN")) {

                    loadingAdType = adType;

                    String suffix = getAdTypeSuffix(adType);

                    AppLovinInterstitialHelper.getInstance().setCallback(this);

                    AppLovinInterstitialHelper appLovinHelper = AppLovinInterstitialHelper.getInstance();
                    // The mediation provider is set on every call, before the initialization
                    // check.
                    AppLovinSdk.getInstance(activity).setMediationProvider("max");
                    Log.i("AppLovinSdk", "AppLovinSdk ::::::: AppLovinSdk ::: Started");
                    // An SDK that is not yet initialized is started first, and
                    // AppLovinInitListener receives the helper, the activity and the ad unit id.
                    // The helper is flagged as loading right away, so later calls do not start a
                    // second initialization.
                    if (!AppLovinSdk.getInstance(activity).isInitialized()) {
                        appLovinHelper.loading = true;
                        AppLovinSdk.initializeSdk(activity, new AppLovinInitListener(appLovinHelper, activity, suffix));
                    } else {
                        Log.i("AppLovinSdk", "AppLovinSdk ::::::: AppLovinSdk ::: Already Init");
                        appLovinHelper.loadAd(activity, suffix);
                    }


                } else if (adType.startsWith("ADM") || adType.startsWith("1ADM")) {

                    loadingAdType = adType;

                    // The prefix, such as "ADM" or "1ADM", is stored in the helper's suffix field,
                    // and the part after "_" is the ad unit id.
                    String prefix = getAdTypePrefix(adType);
                    String suffix = getAdTypeSuffix(loadingAdType);

                    AdManagerInterstitialHelper.getInstance().setCallback(this);

                    AdManagerInterstitialHelper adManagerHelper = AdManagerInterstitialHelper.getInstance();
                    Application app = WellaFenApplication.instance;
                    if (app != null) {
                        adManagerHelper.suffix = prefix;
                        Context applicationContext = app.getApplicationContext();
                        Log.i(adManagerHelper.getLogTag(), adManagerHelper.getLogTag() + " ads: 4");
                        PrefsHelper data = PrefsHelper.getInstance(applicationContext);
                        if (!adManagerHelper.loading && adManagerHelper.interstitialAd == null) {
                            AdRequest request = new AdRequest.Builder().build();
                            String defaultId = data.preferences.getString("admanager_interstitial_id", "");
                            // An empty id falls back to the admanager_interstitial_id preference.
                            String adUnitId = TextUtils.isEmpty(suffix) ? defaultId : suffix;
                            adManagerHelper.loading = true;
                            InterstitialAd.load(applicationContext, adUnitId, request, new AdManagerLoadCallback(adManagerHelper));
                            Log.i(adManagerHelper.getLogTag(), adManagerHelper.getLogTag() + " ads: 5");
                        }
                    }


                } else if (adType.startsWith("OPENADM") || adType.startsWith("1OPENADM")) {

                    loadingAdType = adType;

                    String prefix = getAdTypePrefix(adType);
                    String suffix = getAdTypeSuffix(loadingAdType);

                    AdManagerAppOpenHelper.getInstance().setCallback(this);

                    AdManagerAppOpenHelper appOpenHelper = AdManagerAppOpenHelper.getInstance();
                    if (WellaFenApplication.instance != null) {
                        appOpenHelper.suffix = prefix;
                        Log.i(appOpenHelper.getLogTag(), appOpenHelper.getLogTag() + " ads: 4");
                        WellaFenApplication app = WellaFenApplication.instance;
                        if (!appOpenHelper.loading && appOpenHelper.appOpenAd == null) {
                            // Without an ad unit id no request is sent. Instead the helper reports
                            // a no-fill failure, tagged with the stored prefix, or with "OPENADM"
                            // when that is empty.
                            if (TextUtils.isEmpty(suffix)) {
                                appOpenHelper.loading = false;
                                appOpenHelper.appOpenAd = null;
                                if (TextUtils.isEmpty(appOpenHelper.suffix)) {
                                    appOpenHelper.suffix = "OPENADM";
                                }
                                appOpenHelper.notifyLoadFailed(appOpenHelper.suffix, AdHelperBase.ERROR_AD_NO_FILL);
                            } else {
                                appOpenHelper.loading = true;
                                appOpenHelper.loadCallback = new AdManagerAppOpenLoadCallback(appOpenHelper);
                                AppOpenAd.load(app, suffix, new AdRequest.Builder().build(), appOpenHelper.loadCallback);
                            }
                        }
                    }


                } else if (adType.startsWith("OPENAM")) {

                    loadingAdType = adType;

                    String suffix = getAdTypeSuffix(adType);

                    AdMobAppOpenHelper.getInstance().setCallback(this);

                    AdMobAppOpenHelper appOpenHelper = AdMobAppOpenHelper.getInstance();
                    Application app = WellaFenApplication.instance;
                    if (app != null) {
                        Context applicationContext = app.getApplicationContext();
                        Log.i("CustomAdsHelper AdMobAppOpen ", "CustomAdsHelper AdMobAppOpen  ads: 4");
                        PrefsHelper.getInstance(applicationContext);
                        WellaFenApplication application = WellaFenApplication.instance;
                        if (!appOpenHelper.loading && appOpenHelper.appOpenAd == null) {
                            // No ad unit id means a no-fill failure is reported through the helper
                            // with the tag "OPENAM".
                            if (TextUtils.isEmpty(suffix)) {
                                appOpenHelper.loading = false;
                                appOpenHelper.appOpenAd = null;
                                appOpenHelper.notifyLoadFailed("OPENAM", AdHelperBase.ERROR_AD_NO_FILL);
                            } else {
                                appOpenHelper.loading = true;
                                appOpenHelper.loadCallback = new AdMobAppOpenLoadCallback(appOpenHelper);
                                AppOpenAd.load(application, suffix, new AdRequest.Builder().build(), appOpenHelper.loadCallback);
                            }
                        }
                    }


                } else if (adType.startsWith("OPENAPPLOVIN")) {

                    loadingAdType = adType;

                    String suffix = getAdTypeSuffix(adType);

                    AppLovinAppOpenManager.getInstance().setCallback(this);

                    AppLovinAppOpenManager appLovinAppOpen = AppLovinAppOpenManager.getInstance();
                    Application app = WellaFenApplication.instance;
                    if (app != null) {
                        Context applicationContext = app.getApplicationContext();
                        Log.i("CustomAdsHelper AppLovinAppOpen ", "CustomAdsHelper AppLovinAppOpen  ads: 4");
                        PrefsHelper.getInstance(applicationContext);
                        // A new MaxAppOpenAd is only built when the helper is idle and holds no
                        // ready ad. Each request replaces any earlier ad object that was not
                        // ready.
                        if (!appLovinAppOpen.loading) {
                            MaxAppOpenAd ad = appLovinAppOpen.appOpenAd;
                            if (!(ad != null && ad.isReady())) {
                                if (TextUtils.isEmpty(suffix)) {
                                    appLovinAppOpen.loading = false;
                                    appLovinAppOpen.appOpenAd = null;
                                    appLovinAppOpen.notifyLoadFailed("OPENAPPLOVIN", AdHelperBase.ERROR_AD_NO_FILL);
                                } else {
                                    appLovinAppOpen.loading = true;
                                    appLovinAppOpen.appOpenAd = new MaxAppOpenAd(suffix, applicationContext);
                                    appLovinAppOpen.appOpenAd.setListener(new AppLovinAppOpenListener(appLovinAppOpen));
                                    appLovinAppOpen.appOpenAd.loadAd();
                                }
                            }
                        }
                    }


                } else if (adType.startsWith("IS")) {
                    loadingAdType = adType;

                    getAdTypeSuffix(adType);

                    IronSourceInterstitialHelper.getInstance().setCallback(this);

                    IronSourceInterstitialHelper ironSourceHelper = IronSourceInterstitialHelper.getInstance();
                    // Any earlier listener is removed first, with every Exception or Error
                    // ignored, so IronSource reports only to the listener set below.
                    try {
                        IronSource.removeInterstitialListener();
                    } catch (Exception | Error ignored) {
                    }
                    if (WellaFenApplication.instance != null) {
                        Log.i("CustomAdsHelper AdsIS ", "CustomAdsHelper AdsIS  ads: 4");
                        if (!ironSourceHelper.loading) {
                            ironSourceHelper.loading = true;
                            IronSource.setInterstitialListener(new IronSourceListener(ironSourceHelper));
                            // An interstitial the SDK already holds is reported as loaded at once,
                            // and no new load is requested.
                            if (IronSource.isInterstitialReady()) {
                                ironSourceHelper.loading = false;
                                Analytics.logEvent("Advertise", "adIS", "SDKx-AdLoaded");
                                ironSourceHelper.notifyLoaded("IS");
                                Log.i("CustomAdsHelper AdsIS ", "CustomAdsHelper AdsIS  Already InterstitialLoaded");
                            } else {
                                IronSource.loadInterstitial();
                            }
                        }
                    }

                }

            }


            // No request was chosen, so listener hears of a failure and loads stay off for 30
            // seconds.
            if (TextUtils.isEmpty(loadingAdType)) {
                scheduleSkipAds("");
            }


        } else {
            // Each call made outside a Play Store install restarts the skip window and reports a
            // failure.
            scheduleSkipAds("");
        }


    }

    /**
     * Opens a 30 second window, counted from now, in which loadAd refuses to start. It clears the
     * type state, so the next allowed load starts from the first entry of adTypes. listener
     * receives onAdFailedToLoad with the given type, code 0 and an empty message; every call in
     * this class passes "".
     */
    public void scheduleSkipAds(String adType) {

        skipAdsTillTime = Calendar.getInstance().getTimeInMillis() + 30 * 1000;
        Log.i("CustomAdsHelper ", "CustomAdsHelper " + "All Ads Not available" + " : " + "skipAdsTillTime : " + skipAdsTillTime);
        // A reload that was waiting for the ad to close is dropped, since loads are off for the
        // window.
        loadAfterClose = false;

        loadedAdType = null;
        loadingAdType = null;
        isAdShowing = false;

        if (listener != null) {
            listener.onAdFailedToLoad(adType, 0, "");
        }
    }

    /**
     * Runs both after an ad closes and when showInterstitial shows no ad. It notifies
     * closeListener, opens the pending screen and finishes the activity if asked, then resets the
     * one-shot fields, so the next showInterstitial starts clean.
     */
    public final void redirectToScreen(boolean onAdClosed) {

        Log.i("CustomAdsHelper ", "CustomAdsHelper " + " redirectToScreen Method Called");

        if (closeListener != null) {
            closeListener.onAdClosed();
        }

        if (currentActivity != null && pendingIntent != null) {
            currentActivity.startActivity(pendingIntent);
        }

        if (currentActivity != null && finishActivityOnClose) {
            currentActivity.finish();
        }

        // Only a real close rotates the list, and only when it contains "#" and AppUtils.isTrue
        // accepts interstitial_ads_type_refresh: "A#B#C" becomes "B#C#A". Because onAdClosed
        // cleared loadingAdType, the reload below starts with "B".
        if (onAdClosed && context != null && !TextUtils.isEmpty(adTypes) && adTypes.contains("#")) {
            String autoRefresh = PrefsHelper.getInstance(context).preferences.getString("interstitial_ads_type_refresh", "");

            String first = "", next = "";

            if (AppUtils.isTrue(autoRefresh)) {
                String[] adtypes = adTypes.split("#");
                for (int i = 0; i < adtypes.length; i++) {
                    if (i == 0) {
                        first = adtypes[i];
                    } else if (TextUtils.isEmpty(next)) {
                        next = adtypes[i];
                    } else {
                        next += "#" + adtypes[i];
                    }
                }
                if (!TextUtils.isEmpty(next) && !TextUtils.isEmpty(first)) {
                    adTypes = next + "#" + first;
                }
            }
        }

        // The reload runs after the rotation, so it uses the new order.
        if (loadAfterClose) {
            loadAd(currentActivity);
        }
        // One-shot values: each showInterstitial call sets them again.
        loadAfterClose = false;
        pendingIntent = null;
        finishActivityOnClose = false;
    }

    /**
     * Shows the ad held by the helper that matches loadedAdType. If that helper no longer holds a
     * ready ad, nothing is shown and this method does not redirect, so pendingIntent stays set.
     * isAdShowing is cleared here and only set again by onAdOpenSuccess.
     */
    public void showLoadedAd(Activity activity) {

        isAdShowing = false;

        if (!TextUtils.isEmpty(loadedAdType)) {

            if (loadedAdType.startsWith("AM")) {

                InterstitialAd ad = AdMobInterstitialHelper.getInstance().interstitialAd;
                if (ad != null) {
                    ad.show(activity);
                }

            } else if (loadedAdType.startsWith("APPLOVIN")) {

                AppLovinInterstitialHelper appLovinHelper = AppLovinInterstitialHelper.getInstance();
                if (appLovinHelper.isReady()) {
                    appLovinHelper.interstitialAd.showAd();
                }

            } else if (loadedAdType.startsWith("ADM") || loadedAdType.startsWith("1ADM")) {

                com.google.android.gms.ads.interstitial.InterstitialAd ad = AdManagerInterstitialHelper.getInstance().interstitialAd;
                if (ad != null) {
                    ad.show(activity);
                }

            } else if (loadedAdType.startsWith("OPENADM") || loadedAdType.startsWith("1OPENADM")) {

                com.google.android.gms.ads.appopen.AppOpenAd ad = AdManagerAppOpenHelper.getInstance().appOpenAd;
                if (ad != null) {
                    ad.show(activity);
                }

            } else if (loadedAdType.startsWith("OPENAM")) {

                AppOpenAd ad = AdMobAppOpenHelper.getInstance().appOpenAd;
                if (ad != null) {
                    ad.show(activity);
                }

            } else if (loadedAdType.startsWith("OPENAPPLOVIN")) {
                AppLovinAppOpenManager appLovinAppOpen = AppLovinAppOpenManager.getInstance();

                MaxAppOpenAd ad = appLovinAppOpen.appOpenAd;
                if (ad != null && ad.isReady()) {
                    appLovinAppOpen.appOpenAd.showAd();
                }


            } else if (loadedAdType.startsWith("IS")) {

                IronSourceInterstitialHelper.getInstance();
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                }
            }

        }

    }


    /**
     * Lets a caller react to every redirect, including those where no ad was shown.
     */
    public interface AdClosedCallback {
        void onAdClosed();
    }

    /**
     * Records where to go after the ad, then shows a loaded ad if the frequency rules allow it;
     * otherwise it counts a click and redirects at once. Returns true only when the ad was shown
     * directly, and false when it was deferred behind the loader dialog or not shown.
     */
    public boolean showInterstitial(Activity activity, Intent pendingIntent, boolean showLoader, boolean isFinishActivity, boolean forceShow) {
        this.currentActivity = activity;
        this.pendingIntent = pendingIntent;
        this.loadAfterClose = showLoader;
        this.finishActivityOnClose = isFinishActivity;
        Log.i("CustomAdsHelper ", "CustomAdsHelper " + " showInterstitial Method Called");

        boolean adLoaded = isAdLoaded();

        if (adLoaded) {

            boolean isClickActive = true;

            long timeInMillis = Calendar.getInstance().getTimeInMillis();

            // The first ad after start or clearObjects skips the frequency checks.
            if (lastAdShownTime == 0) {

            } else {

                int interval = 30 * 1000;
                int count = 3;
                // Both limits come from preferences. If either is missing or not a number, both go
                // back to the defaults of 30000 ms and 3 clicks, even when the first one parsed.
                try {
                    WellaFenApplication app = WellaFenApplication.instance;
                    PrefsHelper data = PrefsHelper.getInstance(app);
                    interval = Integer.parseInt(data.preferences.getString("ad_freq_time", ""));
                    count = Integer.parseInt(data.preferences.getString("ad_freq_count", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    interval = 30 * 1000;
                    count = 3;
                }

                Log.i("CustomAdsHelper ", "CustomAdsHelper " + " :::::::::: " + "click_count::" + clickCount + " / " + count);
                Log.i("CustomAdsHelper ", "CustomAdsHelper " + " :::::::::: " + "Interval ::" + (timeInMillis - lastAdShownTime) + " / " + interval);
                Log.i("AdsAdmob", ":::::::::: " + "AdClickInterval" + ":" + count + " : " + "AdTimeInterval" + ":" + interval);


                // An ad is allowed once more than interval ms have passed, or earlier after count
                // missed attempts. Example with the defaults: 10 s after the last ad, 2 clicks
                // block it and 3 clicks allow it; after 31 s it is allowed regardless of clicks.
                if (timeInMillis - lastAdShownTime > interval) {
                    Log.i("AdsAdmob", ":::::::::: " + "ActiveTime" + " True");
                    isClickActive = true;
                } else {
                    if (clickCount < count) {
                        Log.i("AdsAdmob", ":::::::::: " + "Active" + " False");
                        isClickActive = false;
                    } else {
                        Log.i("AdsAdmob", ":::::::::: " + "ActiveClick" + " True");
                        isClickActive = true;
                    }
                }

            }

            if (isClickActive) {
                showCount++;

                String show_loader = PrefsHelper.getInstance(activity).preferences.getString("ads_show_loader_enable_new", "");

                // The loader dialog only appears for forceShow callers, and only when
                // ads_show_loader_enable_new is exactly "1". ShowAdTask is then posted to the main
                // handler 1000 ms later with this helper, the activity and the dialog, and false
                // is returned while the ad is still pending.
                if (forceShow && !TextUtils.isEmpty(show_loader) && show_loader.equals("1")) {

                    KProgressHUD mProgressDialog = new KProgressHUD(activity);
                    mProgressDialog.setLabel("Showing Ads");
                    mProgressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                    mProgressDialog.setCancellable(false);
                    mProgressDialog.setDimAmount(0.5f);
                    mProgressDialog.show();

                    WellaFenApplication.mainHandler.postDelayed(new ShowAdTask(this, activity, mProgressDialog), 1 * 1000);

                    return false;

                } else {
                    showLoadedAd(activity);

                }

                return true;

            }

        }

        // Reached when no ad is loaded or the limits block it. The miss counts toward the click
        // threshold, and the pending screen opens now, without the list rotation that a close
        // would trigger.
        incrementClickCount();
        redirectToScreen(false);

        return false;
    }

}
