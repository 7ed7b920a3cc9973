/*
 * Base activity that fills one banner slot (wrapper AdContainer1, inner AdContainer, shimmer
 * placeholder in rlBannerAds), trying ad sources in a fixed order. loadBanner checks the gates and
 * picks AppLovin or the AdMob high unit; each AdMob tier's listener, on failure, destroys its view
 * and moves on, high to medium to low to AppLovin, and a tier whose unit id is empty is skipped at
 * once. The current AdMob view lives in adView, which each AdMob tier replaces, the listeners
 * destroy, and onPause, onResume and onDestroy forward to. The shimmer is hidden when an ad loads
 * and on most early exits.
 */
package app.ui.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.util2.AppUtils;

import prefs.PrefsHelper;

import analytics.Analytics;

public class BannerAdsActivity extends AdPromptActivity {

    //////////////////////////////////////////////Admob Banner Ads////////////////////////////////////////////
    public AdView adView;



    /**
     * Computes the anchored adaptive banner for the full screen width in dp: for example 1080 px
     * at density 2.75 gives 392.7, truncated to 392 dp, and the returned size has a height fitted
     * to that width and the current orientation.
     */
    public static AdSize getAdaptiveBannerSize(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Destroying and nulling adView stops later lifecycle calls from reaching a destroyed
        // view; any exception is swallowed so super.onDestroy always runs.
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded only while an AdMob view exists, and exceptions are
        // dropped so the super call is always reached.
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    /**
     * Hides the fl_shimmer child of the given layout with GONE, so it no longer takes space;
     * nothing happens while the activity is finishing or when the layout or child is missing.
     */
    public final void hideShimmer(RelativeLayout shimmerLayout) {
        if (isFinishing()) {
            return;
        }
        if (shimmerLayout == null || shimmerLayout.findViewById(R.id.fl_shimmer) == null) {
            return;
        }

        View view = shimmerLayout.findViewById(R.id.fl_shimmer);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Last source in the chain: shows an AppLovin banner across the container's full width. A
     * failed load is only logged and counted, with no further fallback, so the shimmer stays up.
     */
    public void loadAppLovinBanner(Activity activity, LinearLayout wrapper, FrameLayout adContainer, RelativeLayout shimmerLayout) {
        if (isFinishing()) {
            return;
        }
        // The container is cleared before any check, so an earlier ad view is removed even when
        // this method returns early.
        adContainer.removeAllViews();

        PrefsHelper preferences = PrefsHelper.getInstance(activity);
        String bannerId = preferences.preferences.getString("applovin_banner_id", "");

        // With no AppLovin unit id the shimmer is hidden, but the wrapper keeps whatever
        // visibility it already had.
        if (TextUtils.isEmpty(bannerId)) {
            hideShimmer(shimmerLayout);
            return;
        }

        // Outside a Play Store install this returns without touching the shimmer or the wrapper.
        if (!AppUtils.isInstalledFromPlayStore(activity)) {
            return;
        }
        wrapper.setVisibility(View.VISIBLE);
        wrapper.setBackgroundColor(activity.getResources().getColor(R.color.color_gray_light));
        adContainer.removeAllViews();

        Log.i("BaseAdsActivity", "Banner Ads :::: AppLovin Ad Requesting");
        Analytics.logEvent("Advertise", "main_banner", "AppLovin Request");

        MaxAdView appLovinMaxAdView = new MaxAdView(bannerId, this);

        appLovinMaxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                hideShimmer(shimmerLayout);
                Log.i("BaseAdsActivity", "Banner Ads :::: AppLovin Ad Loaded");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Analytics.logEvent("Advertise", "main_banner", "AppLovin Fail");
                Log.i("BaseAdsActivity", "Banner Ads :::: AppLovin Ad LoadFail");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
        });

        // Height comes from the applovin_banner_height dimension in pixels, while the width
        // matches the container.
        int heightInPixels = getResources().getDimensionPixelSize(R.dimen.applovin_banner_height);

        appLovinMaxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels));
        adContainer.addView(appLovinMaxAdView);
        appLovinMaxAdView.loadAd();
    }

    /**
     * Entry point for the slot; bannerId, when not empty, takes the place of the
     * google_high_banner_id preference for the high AdMob tier. Three gates must all pass: the
     * application class allows ads, the banner_ads_enable preference is true by AppUtils.isTrue,
     * and the app was installed from the Play Store; failing any one hides the shimmer and
     * collapses the wrapper to GONE.
     */
    public void loadBanner(String bannerId) {

        LinearLayout wrapper = findViewById(R.id.AdContainer1);
        // Without both the wrapper and the shimmer layout in this activity's layout, nothing is
        // shown or changed.
        if (wrapper == null) {
            return;
        }
        RelativeLayout shimmerLayout = findViewById(R.id.rlBannerAds);
        if (shimmerLayout == null) {
            return;
        }
        if (!WellaFenApplication.isAdsAllowed()) {
            hideShimmer(shimmerLayout);
            wrapper.setVisibility(View.GONE);
            return;
        }
        PrefsHelper preferences = PrefsHelper.getInstance(this);
        boolean isBannerEnable = AppUtils.isTrue(preferences.preferences.getString("banner_ads_enable", ""));

        if (!isBannerEnable) {
            hideShimmer(shimmerLayout);
            wrapper.setVisibility(View.GONE);
            return;
        }

        if (!AppUtils.isInstalledFromPlayStore(this)) {
            hideShimmer(shimmerLayout);
            wrapper.setVisibility(View.GONE);
            return;
        }

        FrameLayout adContainer = wrapper.findViewById(R.id.AdContainer);
        String bannerType="";
        try {
            String bannerType1 = preferences.preferences.getString("banner_ads_type", "");
            if (!TextUtils.isEmpty(bannerType1)) {
                // Only the text before the first '#' names the source, e.g. "APPLOVIN#2" gives
                // "APPLOVIN"; any exception leaves bannerType empty.
                bannerType = bannerType1.split("#")[0];
            }
        } catch (Exception| Error ignored) {

        }
        if (!TextUtils.isEmpty(bannerType)) {
            // Only the exact value APPLOVIN goes straight to AppLovin; any other non-empty type
            // takes the AdMob high tier, the same steps as the empty-type branch below.
            if (bannerType.equals("APPLOVIN")) {
                loadAppLovinBanner(this, wrapper, adContainer, shimmerLayout);
            } else {

                LinearLayout wrapper1 = findViewById(R.id.AdContainer1);
                RelativeLayout shimmerLayout1 = findViewById(R.id.rlBannerAds);

                PrefsHelper preferences1 = PrefsHelper.getInstance(this);
                FrameLayout adContainer1 = wrapper1.findViewById(R.id.AdContainer);

                // An empty argument falls back to the stored high unit id, and if that is empty
                // too the high tier is skipped for the medium tier.
                if (TextUtils.isEmpty(bannerId)) bannerId = preferences1.preferences.getString("google_high_banner_id", "");
                if (TextUtils.isEmpty(bannerId)) {
                    loadMediumBanner(this, wrapper1, adContainer1, shimmerLayout1);
                } else {
                    wrapper1.setVisibility(View.VISIBLE);
                    wrapper1.setBackgroundColor(getResources().getColor(R.color.color_gray_light));
                    adView = new AdView(this);
                    adView.setAdUnitId(bannerId);
                    adContainer1.removeAllViews();
                    adContainer1.addView(adView);

                    AdSize adSize = getAdaptiveBannerSize(this);
                    int height = adSize.getHeightInPixels(this);
                    // The wrapper's layout params take the adaptive banner height in pixels, so
                    // the slot matches the ad before it loads; the params object is changed in
                    // place.
                    ViewGroup.LayoutParams params = wrapper1.getLayoutParams();
                    params.height = height;
                    adView.setAdSize(adSize);

                    if (AppUtils.isInstalledFromPlayStore(this)) {
                        Log.i("BaseAdsActivity", "Banner Ads :::: High Ad Requesting");
                        final AdRequest adRequest = new AdRequest.Builder().build();
                        int height1 = adSize.getHeightInPixels(this);
                        wrapper1.invalidate();
                        // HighBannerAdListener hides the shimmer on load and, on failure, destroys
                        // this view and moves to loadMediumBanner.
                        adView.setAdListener(new HighBannerAdListener(this, shimmerLayout1, adContainer1, this, wrapper1));
                        adView.loadAd(adRequest);
                        Analytics.logEvent("Advertise", "main_banner", "Admob Request");
                    }
                }
            }
        } else {
            // Empty or unreadable banner_ads_type: the same AdMob high-tier steps as the
            // non-AppLovin branch above.
            LinearLayout wrapper1 = findViewById(R.id.AdContainer1);
            RelativeLayout shimmerLayout1 = findViewById(R.id.rlBannerAds);

            PrefsHelper preferences1 = PrefsHelper.getInstance(this);
            FrameLayout adContainer1 = wrapper1.findViewById(R.id.AdContainer);

            // Same fallback as above: the argument, then google_high_banner_id, then the medium
            // tier.
            if (TextUtils.isEmpty(bannerId)) bannerId = preferences1.preferences.getString("google_high_banner_id", "");
            if (TextUtils.isEmpty(bannerId)) {
                loadMediumBanner(this, wrapper1, adContainer1, shimmerLayout1);
            } else {
                wrapper1.setVisibility(View.VISIBLE);
                wrapper1.setBackgroundColor(getResources().getColor(R.color.color_gray_light));
                adView = new AdView(this);
                adView.setAdUnitId(bannerId);
                adContainer1.removeAllViews();
                adContainer1.addView(adView);

                AdSize adSize = getAdaptiveBannerSize(this);
                int height = adSize.getHeightInPixels(this);
                ViewGroup.LayoutParams params = wrapper1.getLayoutParams();
                params.height = height;
                adView.setAdSize(adSize);

                if (AppUtils.isInstalledFromPlayStore(this)) {
                    Log.i("BaseAdsActivity", "Banner Ads :::: High Ad Requesting");
                    final AdRequest adRequest = new AdRequest.Builder().build();
                    int height1 = adSize.getHeightInPixels(this);
                    wrapper1.invalidate();
                    adView.setAdListener(new HighBannerAdListener(this, shimmerLayout1, adContainer1, this, wrapper1));
                    adView.loadAd(adRequest);
                    Analytics.logEvent("Advertise", "main_banner", "Admob Request");
                }
            }
        }

    }

    /**
     * Third source: an AdMob banner from google_low_banner_id, sized like the high tier; an empty
     * id skips straight to AppLovin, and LowBannerAdListener falls back to AppLovin when the load
     * fails.
     */
    public void loadLowBanner(Activity activity, LinearLayout wrapper, FrameLayout adContainer, RelativeLayout shimmerLayout) {
        if (isFinishing()) {
            return;
        }
        PrefsHelper preferences = PrefsHelper.getInstance(activity);
        String bannerId = preferences.preferences.getString("google_low_banner_id", "");

        if (TextUtils.isEmpty(bannerId)) {
            loadAppLovinBanner(activity, wrapper, adContainer, shimmerLayout);
            return;
        }
        wrapper.setVisibility(View.VISIBLE);
        wrapper.setBackgroundColor(activity.getResources().getColor(R.color.color_gray_light));
        // adView is overwritten here; on the failure path the previous tier's listener has already
        // destroyed and nulled the old view.
        adView = new AdView(activity);
        adView.setAdUnitId(bannerId);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdaptiveBannerSize(activity);
        int height = adSize.getHeightInPixels(activity);
        ViewGroup.LayoutParams params = wrapper.getLayoutParams();
        params.height = height;
        adView.setAdSize(adSize);

        // Without a Play Store install the view is placed and sized but no request is made.
        if (AppUtils.isInstalledFromPlayStore(activity)) {
            Log.i("BaseAdsActivity", "Banner Ads :::: Low Ad Requesting");

            final AdRequest adRequest = new AdRequest.Builder().build();
            int height1 = adSize.getHeightInPixels(activity);
            adView.setAdListener(new LowBannerAdListener(this, shimmerLayout, adContainer, activity, wrapper));
            adView.loadAd(adRequest);
            Analytics.logEvent("Advertise", "main_banner", "Admob Request");
        }
    }

    /**
     * Second source: an AdMob banner from google_medium_banner_id; an empty id goes on to
     * loadLowBanner, and MediumBannerAdListener moves to the low tier when the load fails.
     */
    public void loadMediumBanner(Activity activity, LinearLayout wrapper, FrameLayout adContainer, RelativeLayout shimmerLayout) {
        if (isFinishing()) {
            return;
        }
        PrefsHelper preferences = PrefsHelper.getInstance(activity);
        String bannerId = preferences.preferences.getString("google_medium_banner_id", "");

        if (TextUtils.isEmpty(bannerId)) {
            loadLowBanner(activity, wrapper, adContainer, shimmerLayout);
            return;
        }

        wrapper.setVisibility(View.VISIBLE);
        wrapper.setBackgroundColor(activity.getResources().getColor(R.color.color_gray_light));
        adView = new AdView(activity);
        adView.setAdUnitId(bannerId);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdaptiveBannerSize(activity);
        int height = adSize.getHeightInPixels(activity);
        ViewGroup.LayoutParams params = wrapper.getLayoutParams();
        params.height = height;
        adView.setAdSize(adSize);

        if (AppUtils.isInstalledFromPlayStore(activity)) {
            Log.i("BaseAdsActivity", "Banner Ads :::: Medium Ad Requesting");

            final AdRequest adRequest = new AdRequest.Builder().build();
            int height1 = adSize.getHeightInPixels(activity);
            wrapper.invalidate();
            adView.setAdListener(new MediumBannerAdListener(this, shimmerLayout, adContainer, activity, wrapper));
            adView.loadAd(adRequest);
            Analytics.logEvent("Advertise", "main_banner", "Admob Request");
        }
    }

    //////////////////////////////////////////////Admob Banner Ads////////////////////////////////////////////

}
