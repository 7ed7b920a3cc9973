/*
 * Shows one video wallpaper item passed in the launching intent, downloads its video into the app
 * cache when no cached copy exists, plays it in a VideoView, and lets the user pick the video
 * wallpaper service in the system live-wallpaper picker. onCreate applies the saved language,
 * reads the item, starts a native ad load and calls startDownload. startDownload either plays the
 * cached file or shows a progress dialog and runs a DownloadTask. playVideo sets adContainerReady,
 * which decides whether showNativeAd binds an ad at once or parks it in pendingNativeAd until
 * playback. onActivityResult records the wallpaper when the picker returns. The static
 * reviewRequested and the application's adLoaded flag are shared across instances and reset only
 * on a fresh create.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import compat.WindowAttributesHelper;

import prefs.PrefsHelper;

import com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds.CustomAppOpenManager;
import com.WellaFen.DarkWallpaper.AdvertisementModule.NativeAds.TemplateView;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.ExoPlayer.VideoWallpaperService;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import model.WallpaperItem;

import base.ClickListener;
import base.DelayedAction;
import base.DismissListener;
import base.DownloadTask;
import base.NativeAdListener;
import base.NativeAdLoadListener;
import base.PreparedListener;
import base.SystemUiListener;

import ads.helper.AdCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

import app.util2.AppUtils;

import text.StringUtils;

import ads.helper.AdsHelper;

import layout.LayoutRunnable;

import dialogs.ConfirmDialog;
import minenor.RectAdDialog;

public class ActivityVideoDetail extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE;
    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Static, so it outlives a single instance; requestReview sets it, and onCreate clears it only
     * when there is no saved state, so a review is asked for at most once per fresh launch.
     */
    public static boolean reviewRequested;
    public PrefsHelper prefs;
    public ConfirmDialog confirmDialog;
    public WallpaperInfo currentWallpaper;
    public ImageView bannerImage;
    /**
     * Set by playVideo; onDestroy deletes the cached video file only while this is still false.
     */
    public boolean videoShown;
    public DownloadTask downloadTask;
    public RectAdDialog progressDialog;
    /**
     * startDownload gives up with a toast and finishes once retryCount has reached 2. resumeCount
     * counts onResume calls that find the application instance missing or already loading; only
     * the first of them requests a review.
     */
    public int retryCount = 0, resumeCount = 0;

    public WallpaperItem wallpaperItem;
    public String videoPath;
    public VideoView videoView;
    public NativeAd pendingNativeAd;
    /**
     * False until playVideo runs; while false, showNativeAd stores the ad in pendingNativeAd
     * instead of binding it.
     */
    public boolean adContainerReady = false;
    public View noAdsView;

    /**
     * Set in onCreate; dialogs are built with its referent, and each dialog step first checks that
     * the referent is not finishing.
     */
    public WeakReference activityRef;

    /**
     * Writes msg into the progress dialog's percentage text only when the dialog exists and is
     * showing and neither this activity nor the activityRef referent is finishing; in every other
     * case the message is dropped.
     */
    public static void updateProgressMessage(ActivityVideoDetail activityVideoDetail, String msg) {
        if (activityVideoDetail.progressDialog != null &&
                !activityVideoDetail.isFinishing() && activityVideoDetail.progressDialog.isShowing()) {

            if (activityVideoDetail.activityRef != null &&
                    activityVideoDetail.activityRef.get() != null && !((Activity) activityVideoDetail.activityRef.get()).isFinishing()) {

                ((TextView) activityVideoDetail.progressDialog.findViewById(R.id.tvPercentage)).setText(msg);
            }
        }
    }

    /**
     * Returns the absolute path of the app cache directory, creating it when missing; a failed
     * mkdirs is only logged and the path is still returned.
     */
    public static String getCachePath(Context context) {
        File folder = new File(context.getCacheDir().getAbsolutePath());
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
            }
        }
        folder.getAbsolutePath();
        return folder.getAbsolutePath();
    }

    /**
     * Called with a loaded native ad. Once playback has started it hides the loading label and
     * shows the template and container; before that it keeps only the most recent ad, since each
     * early call overwrites pendingNativeAd.
     */
    public final void showNativeAd(NativeAd nativeAd) {
        if (isFinishing()) return;
        if (nativeAd == null) return;

        if (adContainerReady) {
            // Any Exception or Error while binding the ad views is caught and ignored, so the ad
            // area stays in whatever state it reached.
            try {
                findViewById(R.id.tvLoadingAds).setVisibility(View.GONE);
                TemplateView templateView = findViewById(R.id.fl_adplaceholder);
                templateView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(nativeAd);
                findViewById(R.id.AdContainer1).setVisibility(View.VISIBLE);
                Log.i("ShowNativeAds","Show Native Ads Done");
            }catch (Exception | Error e){

            }
        }
        else  {
            // Keep the ad until the video is ready to be shown
            Log.i("ShowNativeAds","Show Native Ads Waiting");
            pendingNativeAd = nativeAd;
        }
    }

    /**
     * Returns early while reviewRequested is true, so repeated calls post at most one
     * DelayedAction with code 1 to the application's main handler.
     */
    public final void requestReview() {
        if (isFinishing())
            return;
        if (reviewRequested)
            return;

        reviewRequested = true;
        WellaFenApplication.mainHandler.post(new DelayedAction(this, 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 200 is the request code onClick uses when it launches the live-wallpaper picker.
            case 200:
                // On success the application is flagged with adLoaded, the video path is saved as
                // the lasting wallpaper path and the item is recorded as the current video
                // wallpaper.
                if (resultCode == Activity.RESULT_OK) {
                    // Live wallpaper is set
                    WellaFenApplication.adLoaded = true;
                    prefs.setVideoPath(videoPath);
                    WellaFenApplication.setWallpaper(WellaFenApplication.WALLPAPER_TYPE_VIDEO, wallpaperItem);
                    Toast.makeText(this, "Wallpaper Set successfully.", Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    WallpaperManager wallManager = WallpaperManager.getInstance(this);
                    WallpaperInfo wInfo = wallManager.getWallpaperInfo();
                    // With no live wallpaper active nothing was set, so return. Otherwise a cancel
                    // counts as success only if the active class differs from the one captured in
                    // onCreate (or none was captured) and equals VideoWallpaperService. Example:
                    // captured some other class, now VideoWallpaperService, and the steps below
                    // run. If VideoWallpaperService was already captured, the cancel is ignored.
                    if (wInfo == null)
                        return;
                    // The picker may report cancel even though our service became the active wallpaper
                    if ((currentWallpaper == null || !currentWallpaper.getComponent().getClassName().equals(wInfo.getComponent().getClassName())) &&
                            wInfo.getComponent().getClassName().equals(VideoWallpaperService.class.getCanonicalName())) {

                        // The same three steps and toast as the RESULT_OK branch.
                        WellaFenApplication.adLoaded = true;
                        prefs.setVideoPath(videoPath);
                        WellaFenApplication.setWallpaper(WellaFenApplication.WALLPAPER_TYPE_VIDEO, wallpaperItem);
                        Toast.makeText(this, "Wallpaper Set successfully.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }


    @Override
    public final void onBackPressed() {
        // When adLoaded is true, for example after a wallpaper was set, "1" is passed to
        // AppUtils.isTrue in place of the stored preference value.
        String backPressAds = prefs.preferences.getString("video_back_press_ads_everytime", "");
        String interstitialEnabled = WellaFenApplication.adLoaded ? "1" : backPressAds;
        if (AppUtils.isTrue(interstitialEnabled)) {
            if (AdsHelper.getInstance(this).isAdLoaded()) {
                // Clearing the click count and lastAdShownTime lets the loaded ad show now instead
                // of waiting out its interval; the callback is set before show so it handles the
                // dismissal.
                AdsHelper.resetAdClick();
                AdsHelper.lastAdShownTime = 0L;
                // The callback is installed before showInterstitial, so finish runs from
                // onAdClosed rather than from this method.
                AdsHelper.getInstance(this).listener = new AdCallback() {
                    public void onAdLoaded(String type) {}
                    public void onAdOpenSuccess(String type) {}
                    public void onAdFailedToLoad(String type, int errorCode, String msg) {}
                    public void onAdClick(String type) {}
                    public void onAdClosed(String type) {
                        finish();
                    }
                };
                AdsHelper.getInstance(this).showInterstitial(this, null, false, true, true);
            } else {
                if (AdsHelper.getInstance(this).isAdLoaded())
                    AdsHelper.incrementClickCount();
                // No interstitial is loaded, so the activity closes directly.
                finish();
            }
        } else {
            // When the check is false, back press goes through showRedirectInterstitial, and this
            // method does not call finish itself.
            AdsHelper.showRedirectInterstitial(this, null, 0, true, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the set-wallpaper button is handled; other views registered to this listener, such
        // as rl_photos, fall through with no action.
        if (view.getId() == R.id.fab_set_wallpaper) {
            // Either test alone marks the service as running: the wallpaper captured in onCreate
            // is VideoWallpaperService, or the service's static runningInstance is non-null.
            boolean isLiveWallpaperRunning = currentWallpaper != null && currentWallpaper.getComponent().getClassName().equals(VideoWallpaperService.class.getCanonicalName());
            if (VideoWallpaperService.runningInstance != null) isLiveWallpaperRunning = true;
            if (isLiveWallpaperRunning) {
                // Our live wallpaper is already active: ask before changing it
                String title = getResources().getString(R.string.Info);
                String message = getResources().getString(R.string.txt_sure_change_live_wallpaper);
                try {
                    // ClickListener with code 0 receives the dialog's button clicks; the dialog is
                    // also kept in confirmDialog.
                    ClickListener clickListener = new ClickListener(this, 0);

                    ConfirmDialog dialog = new ConfirmDialog((Activity) activityRef.get());
                    dialog.showNegative = true;
                    dialog.listener = clickListener;
                    dialog.title = title;
                    dialog.message = message;
                    confirmDialog = dialog;
                    dialog.setCancelable(true);
                    Window window = confirmDialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    confirmDialog.show();
                    confirmDialog.setOnDismissListener(new DismissListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ComponentName componentName = new ComponentName(this, VideoWallpaperService.class);
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
                    // Request code 200 routes the picker's result to onActivityResult.
                    startActivityForResult(intent, 200);
                    // Set only after startActivityForResult returns without throwing; a failed
                    // launch leaves the flag unchanged.
                    CustomAppOpenManager.skipNextAd = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The stored language code, defaulting to "en", is applied to the resources before
        // setContentView, so the layout inflates with that locale's strings.
        String code = PrefsHelper.getInstance(this).preferences.getString("lang_code", "");
        if (TextUtils.isEmpty(code)) code = "en";
        Locale locale = new Locale(code);

        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        resources.updateConfiguration(configuration, displayMetrics);
        setContentView(R.layout.video_detail_screen);
        // prevents Screen Lock
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activityRef = new WeakReference(this);

        // Skipped when the activity is recreated from saved state, so a rotation keeps the
        // adLoaded and reviewRequested values.
        if (savedInstanceState == null) {
            WellaFenApplication.adLoaded = false;
            reviewRequested = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowAttributesHelper.applyAttributes(getWindow().getAttributes());
        }
        findViewById(R.id.ivBack).setOnClickListener(new ClickListener(this, 1));
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The item travels as a Serializable under "pkg"; missing extras leave it null.
            wallpaperItem = (WallpaperItem) b.getSerializable("pkg");
        }
        prefs = PrefsHelper.getInstance(getApplicationContext());

        prefs.preferences.getString("video_wallpaper", "");
        try {
            WallpaperManager wallManager = WallpaperManager.getInstance(this);
            currentWallpaper = wallManager.getWallpaperInfo();
        } catch (Exception ignore) {
        }
        bannerImage = findViewById(R.id.img_banner);
        findViewById(R.id.fab_set_wallpaper).setOnClickListener(this);
        findViewById(R.id.rl_photos).setOnClickListener(this);
        // Without an item there is nothing to show, so the activity finishes before any ad load or
        // download.
        if (wallpaperItem == null) {
            finish();
            return;
        }
        findViewById(R.id.ivDelete).setVisibility(View.GONE);
        // Immersive sticky mode hides the navigation and status bars; SystemUiListener receives
        // later visibility changes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
        RelativeLayout view = findViewById(R.id.rlDetailMain);
        view.post(new LayoutRunnable(this, view));

        if (!isFinishing()) {
            noAdsView = findViewById(R.id.ivNoAds);
            findViewById(R.id.tvLoadingAds).setVisibility(View.GONE);

            // An empty ad unit id, or ads not allowed, hides the whole ad_unit area; only when
            // both checks pass is a native ad requested.
            String adPlacementId = PrefsHelper.getInstance(this).preferences.getString("admanager_native_id_live", "");
            Log.i("ShowNativeAds","Show Native Ads nativeAdId:"+adPlacementId);
            if (TextUtils.isEmpty(adPlacementId)) {
                findViewById(R.id.ad_unit).setVisibility(View.GONE);
            } else {
                if (!WellaFenApplication.isAdsAllowed()) {
                    findViewById(R.id.ad_unit).setVisibility(View.GONE);
                }
                else {
                    if (!TextUtils.isEmpty(adPlacementId)) {
                        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), adPlacementId);

                        // The loaded ad is delivered to a NativeAdListener built around this
                        // activity.
                        builder.forNativeAd(new NativeAdListener(this));

                        // Video assets in the native ad start muted.
                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build();

                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();
                        builder.withNativeAdOptions(adOptions);

                        builder.withAdListener(new NativeAdLoadListener()).build()
                                .loadAd(new AdRequest.Builder().build());
                        Log.i("ShowNativeAds","Show Native Ads Loading");
                    }
                }
            }
            // noAdsView is hidden in every branch.
            noAdsView.setVisibility(View.GONE);
        }
        // The download starts whether or not an ad was requested.
        startDownload();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        prefs = null;
        bannerImage = null;
        progressDialog = null;
        try {
            // A running download stops before its file is deleted.
            if (downloadTask != null)
                downloadTask.cancel(true);
            // A video that never reached playback is deleted. If videoPath was never set, the File
            // constructor throws and the catch skips the deletion.
            if (!videoShown) {

                File file = new File(videoPath);
                if (file.exists())
                    file.delete();
            }
        } catch (Exception e) {
        }
        videoPath = null;
        try {
            if (videoView != null) {
                // Playback is stopped and the URI cleared before the reference is dropped.
                videoView.stopPlayback();
                videoView.setVideoURI(null);
                videoView = null;
            }
        } catch (Exception e) {

        }
        currentWallpaper = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // An IllegalStateException from pause is printed and ignored.
            if (videoView != null)
                videoView.pause();
        } catch (IllegalStateException ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            if (videoView != null) {
                // playVideo sets the URI again and starts it, so resuming replays the video from
                // the start.
                playVideo();
            }
        } catch (IllegalStateException ignore) {
        }

        // Only after a wallpaper was set in this launch. Setting the application's isLoading flag
        // claims the follow-up step. A non-empty key_set_review leads to requestReview; otherwise
        // DelayedAction code 0 runs after 100 ms.
        if (WellaFenApplication.adLoaded) {
            if (WellaFenApplication.instance != null && !WellaFenApplication.instance.isLoading) {
                if (WellaFenApplication.instance != null)
                    WellaFenApplication.instance.isLoading = true;
                try {
                    if (!TextUtils.isEmpty(prefs.preferences.getString("key_set_review", ""))) {
                        requestReview();
                    } else {
                        WellaFenApplication.mainHandler.postDelayed(new DelayedAction(this, 0), 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // When the instance is missing or already loading, only the first such resume
                // (count 1) calls requestReview, which itself also returns once reviewRequested is
                // set.
                resumeCount++;
                if (resumeCount < 2)
                    requestReview();
            }
        }
    }

    /**
     * Dismisses and clears the field only when the dialog is showing and the activityRef referent
     * is not finishing; otherwise the field is left as it was.
     */
    public final void dismissProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            if (activityRef != null && activityRef.get() != null && !((Activity) activityRef.get()).isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    public final void startDownload() {
        // After two failed attempts, retryCount 2, the user is told and the activity closes
        // instead of trying again.
        if (retryCount >= 2) {

            AppUtils.showToastDuration(this, "Error in downloading Live Wallpaper", false);
            finish();
            return;
        }
        // The cache file is named after the item id; for id 57 the path is "<cacheDir>/57.mp4".
        videoPath = StringUtils.concat(getCachePath(this), "/",
                wallpaperItem.id + ".mp4");
        try {
            File file = new File(videoPath);
            // An existing file at that path is played directly with no download.
            if (file.exists()) {
                playVideo();
            } else {
                showProgressDialog();
                findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
                String downloadLink = wallpaperItem.videoUrl;
                try {
                    // A previous task that is not cancelled is cancelled before it is replaced, so
                    // only one download writes to the path.
                    if (downloadTask != null && !downloadTask.isCancelled())
                        downloadTask.cancel(true);
                } catch (Exception ignored) {
                }
                downloadTask = new DownloadTask(this, downloadLink);
                // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
                // instead of on the default serial executor.
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        } catch (Exception e) {
            // Setup failures only show a toast; the activity stays open with the progress views as
            // they were.
            e.printStackTrace();

            try {
                Toast.makeText(this, "Unable to Download", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A new dialog is created only when none is showing, so repeated calls do not stack dialogs.
     * It is not cancelable, so back cannot dismiss it during the download.
     */
    public final void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (activityRef != null && activityRef.get() != null && !((Activity) activityRef.get()).isFinishing()) {
            if (!(progressDialog != null && progressDialog.isShowing())) {
                progressDialog = new RectAdDialog((Activity) activityRef.get(), getResources().getString(R.string.txt_downloading_live_wallpaper));
                Window window = progressDialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    public final void playVideo() {
        // Set first, so even if a later step throws, onDestroy keeps the file.
        videoShown = true;
        try {
            findViewById(R.id.rl_progress).setVisibility(View.GONE);
            findViewById(R.id.fab_set_wallpaper).setVisibility(View.VISIBLE);
            // From here on, showNativeAd binds ads directly; an ad that arrived earlier is shown
            // now.
            adContainerReady = true;
            // Check if ad arrived early
            if (pendingNativeAd != null) {
                showNativeAd(pendingNativeAd);
            }else
            if(((TemplateView) findViewById(R.id.fl_adplaceholder)).getVisibility() != View.VISIBLE) {
                findViewById(R.id.tvLoadingAds).setVisibility(View.VISIBLE);
            }
            bannerImage.setVisibility(View.GONE);
            videoView = findViewById(R.id.videoView1);
            videoView.setVisibility(View.VISIBLE);
            // Builds the same cache path as startDownload when the field is empty.
            if (TextUtils.isEmpty(videoPath))
                videoPath = getCachePath(this) + "/" + wallpaperItem.id + ".mp4";
            Uri mImageUri = Uri.parse(videoPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // AUDIOFOCUS_NONE keeps the preview from taking audio focus, so other audio keeps
                // playing.
                videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            }
            videoView.setVideoURI(mImageUri);
            videoView.requestFocus();

            // PreparedListener is attached before start and handles the player once the video is
            // prepared.
            videoView.setOnPreparedListener(new PreparedListener(this));
            videoView.start();
            // commit writes synchronously, so the temp path is stored before the user opens the
            // picker. The lasting setVideoPath value is written only in onActivityResult.
            prefs.preferences.edit().putString("video_wallpaper_temp", videoPath).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
