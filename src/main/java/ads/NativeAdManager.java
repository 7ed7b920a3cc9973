/*
 * Loads a batch of native ads for a wallpaper list and splices them into that list as ad items. A
 * single shared manager, made by initialize, requests ad units one after another from a
 * '#'-separated id list kept in preferences. Each success or failure bumps loadAttempts and calls
 * the matching notify method, which either requests the next unit or, once the ads or attempts
 * reach the show count, sets adType and calls every listener. The first chain falls back to the
 * second id list when it ends with no ads. injectAds then reads adType and the filled list to
 * place ad items, while getNextAd and getAd hand out single ads and impressions are tracked by
 * list position.
 */
package ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import analytics.Analytics;
import model.WallpaperItem;
import prefs.PrefsHelper;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {

    /**
     * Used for preference reads and for every AdLoader built here.
     */
    public Context context;
    public boolean loading = false;
    /**
     * Stays 0 until a chain finishes or fills up; getAd treats 0 like 4 and reads the second list.
     */
    public int adType = 0;//1 = multiple 4 = adx

    public NativeAdManager(Context ctx){
        context = ctx;
        loading = false;
    }
    /**
     * Starts or continues the first chain at the given id index; initialize calls it with 0 and
     * notifyMultipleLoaded with index+1. An empty id preference skips straight to the second list.
     */
    public final void loadMultipleAd(final int index){

        String nativeId = PrefsHelper.getInstance(context).preferences.getString("admob_native_id_multiple","");
        if(TextUtils.isEmpty(nativeId)){
            loadAdxAds();
            return;
        }
        String[] nativeArray = nativeId.split("#");
        String adUnit = null;
        // Ids are a '#'-separated list. An index past the last entry leaves adUnit null, which
        // ends the chain with the ads loaded so far.
        try { adUnit = nativeArray[index]; }
        catch (Exception e){ adUnit = null; }
        if(!TextUtils.isEmpty(adUnit)){
            // Units load one at a time, so this unit's ad takes the next list position.
            final int position = multipleAds.size();
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnit);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {

                    // Analytics is logged only for the first ad this manager loads, since nothing
                    // here sets multipleLoaded back to false.
                    if(!multipleLoaded) {
                        Analytics.logEvent("Ads","Native Ads","Admob Native Loaded");
                    }
                    multipleLoaded = true;
                    multipleAds.add(nativeAd);
                    // adType becomes 1 as soon as the list holds exactly the show count;
                    // notifyMultipleLoaded also sets it on any non-empty finish.
                    if(multipleAds.size() == getShowCount()){
                        adType = 1;
                    }
                    // Counting a success as an attempt is what stops the chain after show-count
                    // requests, e.g. a show count of 3 with one success and two failures ends with
                    // one ad.
                    loadAttempts+=1;
                    notifyMultipleLoaded(NativeAdManager.this, index);
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(new AdListener() {
                // Per-loader flag, so each loader logs its own failure at most once.
                boolean failureLogged = false;
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    loadAttempts+=1;
                    if(!failureLogged) {
                        failureLogged = true;
                        try {
                            Analytics.logEvent("Ads", "Native Ads", "Admob Native Fail : " + loadAdError.toString());
                        }catch (Exception e){}
                        }
                    notifyMultipleLoaded(NativeAdManager.this, index);
                }

                @Override
                public void onAdImpression() {
                    Log.i("NativeAds","NativeAds :::: onAdImpression "+index);
                    // position is the index this ad took in multipleAds, the same index getAd and
                    // getNextAd look up.
                    recordImpression(position);
                    super.onAdImpression();
                }

                @Override
                public void onAdClicked() {
                    Log.i("NativeAds","NativeAds :::: onAdClocked "+index);
                    super.onAdClicked();
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }else {
            // No unit at this index: raising loadAttempts to the show count makes
            // notifyMultipleLoaded finish the chain instead of asking for index+1 again and again.
            loadAttempts = getShowCount();
            notifyMultipleLoaded(this, index);
        }
    }
    /**
     * Decides whether the first chain goes on. Trace with show count 3 and ids "a#b#c#d": a loads
     * (1 ad, 1 attempt) so b is requested; b fails (2 attempts) so c is requested; c loads (2 ads,
     * 3 attempts) so the chain stops, adType is 1 and each listener gets onLoaded(null, 1); d is
     * never requested.
     */
    public static void notifyMultipleLoaded(NativeAdManager manager, int adIndex){
        if(manager.multipleAds!=null && (manager.multipleAds.size() >= manager.getShowCount() || manager.loadAttempts>=manager.getShowCount())){
            if(manager.multipleAds!=null && manager.multipleAds.size()!=0){
                manager.adType = 1;
                if(manager.listeners!=null) {
                    for(int i=0;i<manager.listeners.size();i++) {
                        LoadListener listener = manager.listeners.get(i);
                        listener.onLoaded(null, 1);
                    }
                }
            }else {
                // Every attempt failed, so the second id list is tried; loadAdxAds resets
                // loadAttempts for that run.
                manager.loadAdxAds();
            }
        }else {
            manager.loadMultipleAd(adIndex+1);
        }
    }

    /**
     * Same stop test for the second chain, but a finish with no ads does nothing more, so
     * listeners are not called.
     */
    public static void notifyAdxLoaded(NativeAdManager manager, int adIndex){
        if(manager.adxAds!=null && (manager.adxAds.size() >= manager.getShowCount() || manager.loadAttempts>=manager.getShowCount()) ){
            if(manager.adxAds!=null && manager.adxAds.size()!=0){
                manager.adType = 4;
                if(manager.listeners!=null) {
                    for(int i=0;i<manager.listeners.size();i++) {
                        LoadListener listener = manager.listeners.get(i);
                        listener.onLoaded(null, 4);
                    }
                }
            }
        }else {
            manager.loadAdxAd(adIndex+1);
        }
    }
    /**
     * Created once by initialize with the application object as context; the static helpers below
     * do nothing or return defaults while it is null.
     */
    public static NativeAdManager instance = null;
    public ArrayList<NativeAd> multipleAds = new ArrayList<>();
    public boolean multipleLoaded = false;
    /**
     * The loading flag is set before the ads checks, so after the first call every later call
     * returns at once, even when that first call stopped early. Provider "ADM" goes straight to
     * the second chain, "APPLOVIN" loads nothing here, and any other or missing value starts the
     * first chain on Play Store installs only.
     */
    public static void initialize(){
        if(WellaFenApplication.instance!=null){
            if(instance==null){
                if(instance==null)instance = new NativeAdManager(WellaFenApplication.instance);
            }
            if(instance!=null){
                if(instance.loading)return;
                instance.loading = true;
                if(!WellaFenApplication.isAdsAllowed())return;
                if(!isAdsEnabled())return;
                String nativeDataProvider = "";
                try {
                    nativeDataProvider = PrefsHelper.getInstance(instance.context).preferences.getString("native_ads_type","").split("#")[0];
                }catch (Exception e){}
                if(!TextUtils.isEmpty(nativeDataProvider)){
                    if(nativeDataProvider.equals("ADM")){
                        instance.loadAdxAds();
                        return;
                    }else if(nativeDataProvider.equals("APPLOVIN")){
                        return;
                    }
                }
                if(!AppUtils.isInstalledFromPlayStore(instance.context))return;



                if(AppUtils.isInstalledFromPlayStore(instance.context)) {
                    // Clearing the ads and attempts before index 0 makes the stop test in
                    // notifyMultipleLoaded count only this run.
                    instance.multipleAds.clear();
                    instance.loadAttempts = 0;
                    instance.loadMultipleAd(0);
                }
            }
        }
    }

    /**
     * Each is called in list order with onLoaded(null, type) when a chain finishes holding at
     * least one ad.
     */
    public ArrayList<LoadListener> listeners = new ArrayList<>();
    private Handler mHandler = new Handler();
    public static void removeListener(LoadListener adLoadListener){
        // A null listener or a missing manager is ignored.
        if(instance!=null && adLoadListener!=null){
            if(instance.listeners!=null){
                instance.listeners.remove(adLoadListener);
            }
        }
    }

    /**
     * Static cache shared by all instances; once a positive value is read, the preference is not
     * read again.
     */
    public static int showCount = -1;
    /**
     * Reads "native_ads_show_count". A missing or unparsable value leaves the cache at -1 and
     * gives 3, as does any negative number. Zero is returned as 0 but read again on every call,
     * since only positive values are cached.
     */
    public int getShowCount(){
        if(showCount>0)return showCount;
        try{
            String show = PrefsHelper.getInstance(context).preferences.getString("native_ads_show_count","");
            showCount = Integer.parseInt(show);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(showCount<0){
            showCount = 3;
        }
        return showCount;
    }


    public ArrayList<NativeAd> adxAds = new ArrayList<>();
    public boolean adxLoaded = false;
    /**
     * Counts successes and failures alike and is shared by both chains; initialize and loadAdxAds
     * reset it to 0.
     */
    public int loadAttempts = 0;
    /**
     * Starts the second chain at index 0 with an empty list; off Play Store installs it does
     * nothing.
     */
    public void loadAdxAds(){
        if(!AppUtils.isInstalledFromPlayStore(context))return;
        loadAttempts = 0;
        adxAds.clear();
        loadAdxAd(0);
    }

    /**
     * Same pattern as loadMultipleAd for the "admanager_native_id" list, filling adxAds and
     * leading to adType 4. An empty preference returns without calling notifyAdxLoaded, so no
     * listener hears of it.
     */
    public final void loadAdxAd(final int adIndex){
        String nativeId = PrefsHelper.getInstance(context).preferences.getString("admanager_native_id","");
        if(TextUtils.isEmpty(nativeId))return;
        String[] nativeArray = nativeId.split("#");
        String adUnit = null;
        try { adUnit = nativeArray[adIndex]; }
        catch (Exception e){ adUnit = null; }
        if(!TextUtils.isEmpty(adUnit)){
            final int position = adxAds.size();
            final AdLoader.Builder builder = new AdLoader.Builder(context, adUnit);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    if(!adxLoaded){
                        Analytics.logEvent("Ads","Native Ads","Adx Native Loaded");
                    }
                     adxLoaded = true;
                     adxAds.add(nativeAd);
                    if(adxAds.size() == getShowCount()){
                         adType = 4;
                    }
                    loadAttempts+=1;

                    notifyAdxLoaded(NativeAdManager.this, adIndex);
                }
            });
            com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(new AdListener() {
                boolean failureLogged = false;
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    loadAttempts+=1;
                    if(!failureLogged) {
                        failureLogged = true;
                        try {
                            Analytics.logEvent("Ads", "Native Ads", "Admob Native Fail : " + loadAdError.toString());
                        }catch (Exception e){}
                        }
                    notifyAdxLoaded(NativeAdManager.this, adIndex);
                }

                @Override
                public void onAdImpression() {
                    Log.i("NativeAds","NativeAds :::: onAdImpression "+adIndex);
                    recordImpression(position);
                    super.onAdImpression();
                }

                @Override
                public void onAdClicked() {
                    Log.i("NativeAds","NativeAds :::: onAdClocked "+adIndex);
                    super.onAdClicked();
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }else {
            // Same end-of-list step as the first chain: forcing the attempts ends the chain on the
            // next check.
            loadAttempts = getShowCount();
            notifyAdxLoaded(this, adIndex);
        }
    }
    public static int frequencyCount = -1;
    /**
     * Spacing used by injectAds, read from "native_ads_frequency_count" and cached like the show
     * count, default 12. With no manager yet, the null access is caught and 12 is used.
     */
    public static int getFrequency(){
        if(frequencyCount>0)return frequencyCount;
        try{
            String frequency = PrefsHelper.getInstance(instance.context).preferences.getString("native_ads_frequency_count","");
            frequencyCount = Integer.parseInt(frequency);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(frequencyCount<0){
            frequencyCount = 12;
        }
        return frequencyCount;
    }
    /**
     * The caller's list is copied and never changed. Only the ad list matching adType is used, so
     * with adType 0 the copy comes back without ads.
     */
    public static ArrayList injectAds(int frequency, List dataList, int counter, NativeAd loadedAd){
        if(!isAdsEnabled()){
            return new ArrayList<>(dataList);
        }
        ArrayList<WallpaperItem> dataAd = new ArrayList<WallpaperItem>(dataList);
        int currentAdType = 0;
        if(instance!=null)currentAdType = instance.adType;
        Log.i("AdsType","AdsType After Data Load :: "+currentAdType);
        if(currentAdType == 1 && instance!=null && instance.multipleLoaded && instance.multipleAds !=null && instance.multipleAds.size()>0){
            ArrayList<NativeAd> multipleAds = instance.multipleAds;
            if(loadedAd==null){
                try{
                    // counter picks the ad that fills every slot in this call, and all inserted
                    // items share that one NativeAd; out of range falls back to the first, e.g. 2
                    // ads and counter 5 give ad 0.
                    loadedAd = multipleAds.get(counter);
                }catch (Exception e){
                    loadedAd = multipleAds.get(0);
                }
            }
            // Items without a URL stay on top; an ad item is placed after every `frequency` items
            int count = 0;
            ArrayList<WallpaperItem> newList = new ArrayList<>();
            ArrayList<WallpaperItem> headersList = new ArrayList<>();
            for (int i = 0; i < dataAd.size(); i++) {
                WallpaperItem item = null;
                try{
                    item = dataAd.get(i);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(!(item==null || item.isAd || !TextUtils.isEmpty(item.url))){
                    headersList.add(item);
                    continue;
                }

                // Trace with frequency 2 and items A to E that all have URLs: A and B are added,
                // at C count is 2 so an ad item goes first, giving A B ad C D ad E. With frequency
                // 0 a single ad goes before the first item, since count never comes back to 0.
                if (count == frequency) {
                    // An item that is already an ad at a slot is kept instead of a new one and i
                    // steps past it, so running again on A B ad C D ad E gives the same list. The
                    // i < size check covers an ad that was the last item.
                    if (item!=null && item.isAd) {
                        i += 1;
                    } else {
                        item = new WallpaperItem();
                        item.isAd = true;
                        item.adType = currentAdType;
                        item.nativeAd = loadedAd;
                    }
                    newList.add(item);
                    count = 0;
                }
                count++;
                if (i < dataAd.size()) newList.add(dataAd.get(i));
            }
            // If every item was a header, newList is empty and the copy is returned as it was;
            // otherwise the headers move ahead of all other items.
            if(newList.size()>0){
                dataAd.clear();
                if(headersList.size()>0) {
                    dataAd.addAll(headersList);
                }
                dataAd.addAll(newList);
            }
        }

        // Same placement with the second chain's ads when adType is 4; adType holds one value, so
        // at most one of the two blocks runs.
        if(currentAdType==4 && instance!=null && instance.adxLoaded && instance.adxAds!=null && instance.adxAds.size() > 0){
            ArrayList<NativeAd> adxAds = instance.adxAds;
            if(loadedAd==null){
                try{
                    loadedAd = adxAds.get(counter);
                }catch (Exception e){
                    loadedAd = adxAds.get(0);
                }
            }
            int count = 0;
            ArrayList<WallpaperItem> newList = new ArrayList<>();
            ArrayList<WallpaperItem> headersList = new ArrayList<>();
            for (int i = 0; i < dataAd.size(); i++) {
                WallpaperItem item = null;
                try{
                    item = dataAd.get(i);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(!(item==null || item.isAd || !TextUtils.isEmpty(item.url))){
                    headersList.add(item);
                    continue;
                }

                if (count == frequency) {
                    if (item!=null && item.isAd) {
                        i += 1;
                    } else {
                        item = new WallpaperItem();
                        item.isAd = true;
                        item.adType = currentAdType;
                        item.nativeAd = loadedAd;
                    }
                    newList.add(item);
                    count = 0;
                }
                count++;
                if (i < dataAd.size()) newList.add(dataAd.get(i));
            }
            if(newList.size()>0){
                dataAd.clear();
                if(headersList.size()>0) {
                    dataAd.addAll(headersList);
                }
                dataAd.addAll(newList);
            }
        }
        return dataAd;
    }

    /**
     * Gives false only when the app disallows ads or "native_ads_active" is "0" in any case; any
     * exception, even from the allowed check, falls through to true.
     */
    public static boolean isAdsEnabled(){
        try{
            if(!WellaFenApplication.isAdsAllowed())return false;
            String adsEnabled = PrefsHelper.getInstance(WellaFenApplication.instance).preferences.getString("native_ads_active","");
            if(!TextUtils.isEmpty(adsEnabled) && adsEnabled.equalsIgnoreCase("0")){
                return false;
            }
        }catch (Exception e){e.printStackTrace();}
        return true;
    }

    /**
     * onLoaded gets null as loadedObj from every call in this class.
     */
    public interface LoadListener{
        /**
         *
         * adType : 1 = multiple ads, 4 = adx
         */
        public void onLoaded(Object loadedObj,int adType);
    }

    /**
     * Keyed by the ad's position in its list, as getAd reads it.
     */
    public static void recordImpression(int index){
        if(instance!=null){
            Log.i("NativeAds","NativeAds :::: ImpressionAdded : "+index);
            // Removing first keeps one entry per position, so two impressions at position 1 leave
            // a single "1_imp".
            instance.impressions.remove(index+"_imp");
            instance.impressions.add(index+"_imp");
        }
    }
    public ArrayList<String> impressions = new ArrayList<>();
    public static boolean isImpressionRecorded(int index){
        // With no manager every position counts as not yet shown.
        if(instance!=null){
            return instance.impressions.contains(index+"_imp");
        }
        return false;
    }
    public static NativeAd getNextAd(){
        NativeAd advertise = null;
        try {
            // Indexes are tried from 2 down to 0, and the first that holds an ad without a recorded
            // impression is returned. The result is null when none does, and any Exception or Error
            // also yields null.
            if (!isImpressionRecorded(2) && getAd(2) != null) {
                advertise = getAd(2);
            } else {
                if (!isImpressionRecorded(1) && getAd(1) != null) {
                    advertise = getAd(1);
                } else {
                    if (!isImpressionRecorded(0)) {
                        advertise = getAd(0);
                    }
                }
            }
        }catch (Exception |Error e){
        }
        return advertise;
    }

    /**
     * adType 1 reads the first chain's list, and any other value, 0 included, reads the second.
     * The result is null with no manager, an empty list, or an adIndex out of range, since the
     * index exception is swallowed.
     */
    public static NativeAd getAd(int adIndex){
        int currentAdType = 0;
        if(instance!=null)currentAdType = instance.adType;
        if(currentAdType == 1){
            try {
                if (instance != null && instance.multipleAds != null && instance.multipleAds.size()>0) {
                    return instance.multipleAds.get(adIndex);
                }
            }catch (Exception e){

            }
            return null;
        }else {
            try {
                if (instance != null && instance.adxAds != null && instance.adxAds.size()>0) {
                    return instance.adxAds.get(adIndex);
                }
            }catch (Exception e){

            }
            return null;
        }
    }
}
