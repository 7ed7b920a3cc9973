/*
 * Shows a message dialog with a medium-rectangle ad slot and close and OK buttons that act on a
 * video screen. onCreate binds the views and wires the buttons. Then, if ads are allowed and the
 * remote wait-dialog flag is true, it tries ad sources in a fixed chain: AdMob, then an AdX unit
 * through the same Google AdView, then an AppLovin MREC. Each step skips to the next when its
 * unit-id preference is empty. The AdMob and AdX listeners also move on when a load fails, posting
 * the next attempt to the UI thread only while the dialog is still showing.
 */
package minenor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.VideoActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;

import analytics.Analytics;
import prefs.PrefsHelper;
import app.util2.AppUtils;

public class RectAdDialog extends Dialog {

    public Activity activity;
    public String message;
    public ProgressBar progressBar;
    /**
     * Chooses what the close button does on a VideoActivity host: true resumes playback, false
     * abandons the screen.
     */
    public boolean isVideoMode = false;
    /**
     * Holds whichever Google banner is current, AdMob or AdX. It is destroyed and set to null when
     * its load fails, before the next step runs.
     */
    public AdView admobBanner;
    public ImageView closeButton;
    public TextView okButton;
    public TextView messageView;
    /**
     * The AppLovin MREC view, used as the last step of the chain.
     */
    public MaxAdView appLovinBanner;

    /**
     * The message may be null or empty, in which case the layout's own label text stays.
     */
    public RectAdDialog(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    // True when the dialog is no longer showing or its activity is finishing
    public static boolean isDismissed(RectAdDialog dialog) {
        // Any exception, such as the one a null dialog raises, also yields true, so callers stop
        // instead of touching a dead dialog.
        try {
            if ((dialog.activity != null && dialog.isShowing() && !dialog.activity.isFinishing())){
                return false;
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Last step of the chain. With no AppLovin unit id it returns and leaves the container
     * untouched. Otherwise it fills the container with a new MREC view and starts loading. A
     * failed load is only logged; no further source is tried after this one.
     */
    public final void loadAppLovinBanner(){
        FrameLayout AdContainer;
        AdContainer = findViewById(R.id.AdContainer);
        String appLovinRectBanner = PrefsHelper.getInstance(activity).preferences.getString("applovin_rect_banner_id","");
        if (TextUtils.isEmpty(appLovinRectBanner)) {
            return;
        }
        appLovinBanner = new MaxAdView(appLovinRectBanner, MaxAdFormat.MREC, activity);
        // The MREC size is fixed at 300x250 dp; dpToPx scales it for the screen, for example to
        // 600x500 px at density 2.
        int width = AppLovinSdkUtils.dpToPx(activity, 300);
        int height = AppLovinSdkUtils.dpToPx(activity, 250);
        appLovinBanner.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // Clearing first ensures the container holds only the new ad view.
        AdContainer.removeAllViews();
        AdContainer.addView(appLovinBanner);
        appLovinBanner.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i("BaseAdsActivity", "loadRectangleBannerAds:: AppLovin Ad Loaded");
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
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Analytics.logEvent("Advertise", "main_banner", "AppLovin Fail");
                Log.i("BaseAdsActivity", "loadRectangleBannerAds:: AppLovin Ad LoadFail");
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
        appLovinBanner.loadAd();
    }

    // Loads the AdX banner, falling back to AppLovin when it is not configured or fails
    public final void loadAdxBanner() {
        FrameLayout AdContainer;
        AdContainer = findViewById(R.id.AdContainer);
        String AddID = PrefsHelper.getInstance(activity).preferences.getString("adx_banner_id","");
        // An empty AdX id skips straight to AppLovin without creating a Google view.
        if (TextUtils.isEmpty(AddID)) {
            loadAppLovinBanner();
            return;
        }
        // The AdX banner reuses the admobBanner field, so the failure handler below can destroy it
        // the same way as the AdMob one.
        admobBanner = new AdView(activity);
        admobBanner.setAdUnitId(AddID);
        admobBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdContainer.removeAllViews();
        AdContainer.addView(admobBanner);
        FrameLayout finalAdContainer = AdContainer;
        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("BaseAdsActivity", "loadRectangleBannerAds:: High Ad Loaded");
                Analytics.logEvent("Advertise", "main_banner", "AdmobLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("BaseAdsActivity", "loadRectangleBannerAds:: High Ad FailToLoad");
                // Dismissal is checked before cleanup, before posting, and again inside the posted
                // task, since the dialog can close while the callback or task waits.
                if (isDismissed(RectAdDialog.this)) {
                    return;
                }
                try {
                    Analytics.logEvent("Advertise", "main_banner", "AdmobFailed");
                    if (finalAdContainer != null) {
                        finalAdContainer.removeAllViews();
                    }
                    // The failed view is destroyed and unreferenced before AppLovin is tried, so
                    // only the new view remains.
                    admobBanner.destroy();
                    admobBanner = null;
                    if (isDismissed(RectAdDialog.this)) {
                        return;
                    }
                    // The next attempt is posted to the UI thread because it creates and attaches
                    // views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isDismissed(RectAdDialog.this)) {
                                return;
                            }
                            loadAppLovinBanner();
                        }
                    });
                } catch (Exception unused) {}
            }

            @Override
            public void onAdOpened() {
                Analytics.logEvent("Advertise", "main_banner", "AdmobOpen");
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {
                Analytics.logEvent("Advertise", "main_banner", "AdmobClick");
            }
        });
        AdRequest bannerRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(bannerRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_with_rect_ads);
        progressBar = findViewById(R.id.pb_clock_wallpaper);
        closeButton = findViewById(R.id.ivCross);
        okButton = findViewById(R.id.btn_ok);
        messageView = findViewById(R.id.tv_lebel_msg);

        if(!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }

        // Acts only when the host is a VideoActivity; for any other host, a close tap does
        // nothing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity instanceof VideoActivity) {
                    // In video mode, closing behaves like OK: the progress overlay is hidden and
                    // playback starts.
                    if (isVideoMode) {
                        ((VideoActivity) activity).dismissProgressDialog();
                        View rl_progress = ((VideoActivity) activity).findViewById(R.id.rl_progress);
                        rl_progress.setVisibility(View.GONE);
                        ((VideoActivity) activity).playVideo();
                    } else {
                        VideoActivity videoActivity = (VideoActivity) activity;
                        // Outside video mode, closing abandons the screen and finishes the
                        // activity.
                        if (!videoActivity.isFinishing()) {
                            try {
                                // If the wallpaper never became ready, the running download is
                                // cancelled and its partial file removed before leaving.
                                if (!videoActivity.isFinishing() && !videoActivity.wallpaperReady) {
                                    videoActivity.downloadTask.cancel(true);
                                    File videoFile = new File(videoActivity.videoPath);
                                    if (videoFile.exists()) {
                                        videoFile.delete();
                                    }
                                }
                            } catch (Exception | Error e) {
                            }
                            // The activity finishes even if cancelling the download or deleting
                            // the file threw, since those failures are swallowed.
                            videoActivity.finish();
                        }
                    }

                }
            }
        });

        // On a VideoActivity host, OK always hides the progress overlay and starts playback,
        // whatever isVideoMode holds.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity instanceof VideoActivity) {
                    ((VideoActivity) activity).dismissProgressDialog();
                    View rl_progress = ((VideoActivity) activity).findViewById(R.id.rl_progress);
                    rl_progress.setVisibility(View.GONE);
                    ((VideoActivity) activity).playVideo();
                }
            }
        });

        RelativeLayout rlRectangleMain = findViewById(R.id.rlRectangleMain);
        // With ads disallowed app-wide, the rectangle area is hidden and no ad request is made.
        if (!WellaFenApplication.isAdsAllowed()) {
            rlRectangleMain.setVisibility(View.GONE);
            return;
        }
        boolean isBannerActive = false;
        try {
            // The flag is a string preference interpreted by AppUtils.isTrue. A failed read leaves
            // it false, so the ad area is hidden.
            isBannerActive = AppUtils.isTrue(PrefsHelper.getInstance(activity).preferences.getString("rect_banner_ads_active_for_wait_dialog", ""));
        } catch (Exception ignored) {
        }

        if (!isBannerActive) {
            rlRectangleMain.setVisibility(View.GONE);
            return;
        }
        FrameLayout AdContainer;
        // Both references are cleared so each run of onCreate starts the chain from a clean state.
        admobBanner = null;
        appLovinBanner = null;
        AdContainer = findViewById(R.id.AdContainer);
        String AddID = PrefsHelper.getInstance(activity).preferences.getString("admob_rect_banner_id","");
        // AdMob is tried first; an empty id goes straight to the AdX step.
        if (TextUtils.isEmpty(AddID)) {
            loadAdxBanner();
            return;
        }
        admobBanner = new AdView(activity);
        admobBanner.setAdUnitId(AddID);
        admobBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdContainer.removeAllViews();
        AdContainer.addView(admobBanner);
        // The separate listener handles a failed load by falling back to loadAdxBanner.
        admobBanner.setAdListener(new RectBannerAdListener(this, AdContainer));
        AdRequest bannerRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(bannerRequest);

    }


}
