package ads.appopen;

import prefs.PrefsHelper;

import android.text.TextUtils;
import android.util.Log;

import com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds.CustomAppOpenManager;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import appopen.AppOpenCallback;

/**
 * Loads one app open ad at a time and keeps it in appOpenAd until a content callback clears it.
 */
public class AppOpenAdLoader {

    public final WellaFenApplication application;

    public AppOpenAd appOpenAd = null;

    public String adSource = "ADM";


    public AppOpenAdLoader(WellaFenApplication application) {
        this.application = application;
    }

    /**
     * Returns true only when a load request was started. Returns false when there is no
     * application, no unit id from either the argument or preferences, an ad is already held, or a
     * load is still in flight.
     * The listener must be a CustomAppOpenManager, because the callbacks cast it.
     */
    public boolean loadAd(AppOpenCallback listener, String unitId, String adSource) {

        if (application == null) {
            return false;
        }

        PrefsHelper shared = PrefsHelper.getInstance(application);
        String adUnitId = "";
        // An empty unit id falls back to the one stored in preferences.
        try {
            adUnitId = shared.preferences.getString("admanager_open_ads_id", "");
            if (TextUtils.isEmpty(unitId)) {
                unitId = adUnitId;
            }
        } catch (Exception e) {
            // Reached only if reading preferences threw. adUnitId is then still empty, so the
            // check below returns false.
            unitId = adUnitId;
        }

        if (TextUtils.isEmpty(unitId)) {
            return false;
        }

        // A held ad is never replaced, and a load in flight is not started again. A new load starts
        // only after a dismissal or a failed show sets appOpenAd back to null.
        if (isAdLoaded() || loading) {
            return false;
        }

        // Stored before the load so the later callbacks report this source. A null or empty source
        // becomes "ADM" the first time getAdSource reads it.
        this.adSource = adSource;
        this.listener = listener;
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        Log.i("onAppOpenAdLoaded", "onAppOpenAdFailed");
                        Log.i("Application", getLogTag() + " Error : " + loadAdError.toString());
                        if (listener != null) {
                            String adSource = getAdSource(AppOpenAdLoader.this);
                            ((CustomAppOpenManager) listener).onAppOpenAdFailedToLoad(loadAdError, adSource);
                        }
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(
                            AppOpenAd ad) {
                        Log.i("onAppOpenAdLoaded", "onAppOpenAdLoaded");
                        Log.i("Application", getLogTag() + " AppOpenAd loaded");
                        // The ad is kept until a content callback clears it, and isAdLoaded
                        // depends on this.
                        appOpenAd = ad;
                        loading = false;
                        if (listener != null) {
                            String adSource = getAdSource(AppOpenAdLoader.this);
                            ((CustomAppOpenManager) listener).onAppOpenAdLoaded(adSource);
                        }
                        super.onAdLoaded(ad);
                    }
                };

        AdRequest request = new AdRequest.Builder().build();
        loading = true;
        AppOpenAd.load(application, unitId, request, loadCallback);
        return true;
    }

    public AppOpenCallback listener;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public boolean loading = false;

    /**
     * For example, source "AM" gives "AM_AppOpen_", and an empty source gives "AppOpen_".
     */
    public final String getLogTag() {
        String logTag = "AppOpen_";
        if (!TextUtils.isEmpty(adSource)) {
            logTag = adSource + "_" + logTag;
        }
        return logTag;
    }

    /**
     * Writes "ADM" back into the loader when its source is null or empty, so later reads and
     * getLogTag agree.
     */
    public static String getAdSource(AppOpenAdLoader loader) {
        if (TextUtils.isEmpty(loader.adSource)) {
            loader.adSource = "ADM";
        }
        return loader.adSource;
    }

    public boolean isAdLoaded() {
        return appOpenAd != null;
    }
}
