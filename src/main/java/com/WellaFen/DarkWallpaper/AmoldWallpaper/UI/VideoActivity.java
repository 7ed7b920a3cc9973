/*
 * Downloads the video of one wallpaper item, received as the serializable extra "pkg", into the
 * app cache directory as <id>.mp4 and plays it as a muted, looping preview. The user can toggle it
 * as a favorite or open the system live wallpaper chooser for VideoWallpaperService. onCreate
 * calls startDownload, which either plays a cached file at once or starts DownloadVideoTask on the
 * thread pool; the task reports through updateProgress and, on failure, retries through
 * restartDownload. retryCount and wallpaperReady are shared by these steps: the first limits
 * attempts, the second decides whether the cache file is kept or deleted. The chooser's answer
 * comes back in onActivityResult, which stores the path and records the item as the video
 * wallpaper.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.ExoPlayer.VideoWallpaperService;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.gson.Gson;

import app.ui.ads.AdPromptActivity;
import app.ui.ads.DialogButtonStyler;
import app.ui.ads.DismissDialogClickListener;
import app.ui.ads.SetWallpaperClickListener;

import ads.helper.AdsHelper;

import analytics.Analytics;

import database.FavoriteDatabase;

import minenor.RectAdDialog;

import app.wallpaper.list.LiveWallpaperFragment;
import app.wallpaper.list.WallpaperFragment;

import model.WallpaperItem;

import prefs.PrefsHelper;

import app.util2.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class VideoActivity extends AdPromptActivity implements View.OnClickListener {
    /**
     * Read by onDestroy and restartDownload to decide whether the file at videoPath is kept;
     * nothing shown here sets it back to false.
     */
    public boolean wallpaperReady;
    /**
     * Set in onCreate; the dialog helpers touch the dialog only while this reference is non-null
     * and its activity is not finishing.
     */
    public WeakReference<Activity> activityRef;
    public WallpaperItem wallpaperItem;
    /**
     * The live wallpaper active when onCreate ran. It is null for a static wallpaper or if the
     * lookup threw. onClick and onActivityResult compare against it.
     */
    public WallpaperInfo currentWallpaperInfo;
    public VideoView videoView;
    public RectAdDialog progressDialog;
    public View bottomButtons;
    public AlertDialog alertDialog;
    public boolean isFavorite = false;
    public FavoriteDatabase favoriteHelper;
    public PrefsHelper prefs;
    /**
     * Counts failed downloads; once it reaches 2 the activity shows an error and finishes.
     */
    public int retryCount = 0;
    /**
     * Cache target <cacheDir>/<id>.mp4, set by startDownload (or by playVideo when empty) and read
     * by the download task at run time.
     */
    public String videoPath;
    public ImageView bannerView;
    /**
     * Selects which interstitial call onBackPressed makes when an ad is loaded.
     */
    public boolean adAlternate = false;
    public DownloadVideoTask downloadTask;

    /**
     * Writes a percentage such as "42%" into tvPercentage, but only while the dialog is showing
     * and the activity is alive. Because the task caps progress at 99, the exact text "100%"
     * arrives only from onPostExecute after a successful download. It turns the dialog into its
     * completed state: percentage and bar hidden, message replaced, OK button shown.
     */
    public static void updateProgress(VideoActivity videoActivity, String str) {
        if (videoActivity.progressDialog != null && !videoActivity.isFinishing() && videoActivity.progressDialog.isShowing() && videoActivity.activityRef != null && videoActivity.activityRef.get() != null && !videoActivity.activityRef.get().isFinishing()) {
            RectAdDialog dialog = videoActivity.progressDialog;
            TextView textView = (TextView) dialog.findViewById(R.id.tvPercentage);
            textView.setText(str);
            dialog.isVideoMode = false;
            if (str.equals("100%")) {
                dialog.isVideoMode = true;
                textView.setVisibility(View.GONE);
                dialog.progressBar.setVisibility(View.GONE);
                dialog.messageView.setText("Download Completed");
                dialog.okButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Retries a download. Without a network it shows a toast and finishes instead. Errors during
     * cleanup are printed, and startDownload still runs, which applies the retryCount limit
     * itself.
     */
    public static void restartDownload(VideoActivity videoActivity) {
        Objects.requireNonNull(videoActivity);
        try {
            if (!AppUtils.isNetworkAvailable(videoActivity)) {
                Toast.makeText(videoActivity, "Network not available", Toast.LENGTH_SHORT).show();
                videoActivity.finish();
                return;
            }
            // wallpaperReady becomes true only in playVideo. A file that never reached playback is
            // treated as partial: its download is cancelled and the file deleted before
            // downloading again.
            if (!videoActivity.wallpaperReady) {
                videoActivity.downloadTask.cancel(true);
                File file = new File(videoActivity.videoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoActivity.startDownload();
    }

    /**
     * Returns the absolute path of the app cache directory and tries to create it if it is
     * missing; a failed mkdirs is only logged and the path is still returned.
     */
    public static String getCachePath(Context context) {
        File file = new File(context.getCacheDir().getAbsolutePath());
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        file.getAbsolutePath();
        return file.getAbsolutePath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any returning activity result lands here.
        if (resultCode == Activity.RESULT_OK) {
            // An OK result counts as the wallpaper having been set: the path is stored, the set is
            // logged and the item is recorded as the video wallpaper.
            WellaFenApplication.adLoaded = true;
            this.prefs.setVideoPath(this.videoPath);
            Analytics.logEvent("VideoDetail", "Action", "Set");
            WellaFenApplication.setWallpaper(WellaFenApplication.WALLPAPER_TYPE_VIDEO, wallpaperItem);
            Toast.makeText(this, "Wallpaper Set successfully.", Toast.LENGTH_SHORT).show();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On a cancel result the wallpaper may still have changed. It is treated as set if the
            // active component is VideoWallpaperService and either no live wallpaper was recorded
            // at creation or the recorded one differs. If no live wallpaper is active now, nothing
            // is recorded.
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
            if (wallpaperInfo == null) {
                return;
            }
            if (this.currentWallpaperInfo != null) {
                this.currentWallpaperInfo.getComponent().getClassName();
            }
            wallpaperInfo.getComponent().getClassName();
            // Example: if another live wallpaper class was recorded and VideoWallpaperService is
            // active now, the set is recorded. If VideoWallpaperService was already recorded and
            // is still active, nothing changed and nothing is recorded.
            if ((this.currentWallpaperInfo == null || !this.currentWallpaperInfo.getComponent().getClassName().equals(wallpaperInfo.getComponent().getClassName())) && wallpaperInfo.getComponent().getClassName().equals(VideoWallpaperService.class.getCanonicalName())) {
                this.prefs.setVideoPath(this.videoPath);
                WellaFenApplication.adLoaded = true;
                Analytics.logEvent("VideoDetail", "Action", "Set");
                WellaFenApplication.setWallpaper(WellaFenApplication.WALLPAPER_TYPE_VIDEO, wallpaperItem);
                Toast.makeText(this, "Wallpaper Set successfully.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the static adLoaded flag is true, the string "1" is passed in place of this
        // preference value.
        final String value = this.prefs.preferences.getString("video_back_press_ads_everytime", "");
        if (AppUtils.isTrue(WellaFenApplication.adLoaded ? "1" : value)) {
            if (AdsHelper.getInstance(this).isAdLoaded()) {
                // The click count and last-shown time are reset before either interstitial call;
                // this branch does not call finish itself.
                AdsHelper.resetAdClick();
                AdsHelper.lastAdShownTime = 0L;
                if (adAlternate) {
                    AdsHelper.forceShowInterstitial(this, null, -1, true, true);
                } else {
                    AdsHelper.showInterstitialWithoutFinish(this, null, -1, true, true);
                }
            } else {
                if (AdsHelper.getInstance(this).isAdLoaded()) {
                    AdsHelper.incrementClickCount();
                }
                // With no ad loaded the activity closes directly.
                finish();
            }
        } else {
            AdsHelper.showRedirectInterstitial(this, null, 0, true, true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Starts as false. On the favorite button, the removal result is inverted, so a successful
        // removal leaves the item unselected and a failed one keeps it selected; the add result
        // becomes the new state directly.
        boolean favorite = false;
        // Clicks on any other view with a listener, such as rl_photos, fall through both branches
        // and do nothing.
        if (id != R.id.fab_set_wallpaper) {
            if (id == R.id.ivFavorite) {
                if (isFavorite) {
                    favorite = true ^ favoriteHelper.removeFavorite(wallpaperItem);
                } else {
                    favorite = favoriteHelper.addFavorite(wallpaperItem);
                }
                isFavorite = favorite;
                ImageView imageView = (ImageView) findViewById(R.id.ivFavorite);
                if (isFavorite) {
                    imageView.setImageResource(R.drawable.ic_selected_favorite);
                } else {
                    imageView.setImageResource(R.drawable.ic_unselected_favorite);
                }
            }
        } else if ((currentWallpaperInfo != null && currentWallpaperInfo.getComponent().getClassName().equals(VideoWallpaperService.class.getCanonicalName())) || VideoWallpaperService.runningInstance != null) {
            // Our live wallpaper is already active: ask before changing it
            try {
                // The dialog uses the custom alert theme; OK is handled by
                // SetWallpaperClickListener and Cancel by DismissDialogClickListener. Any failure
                // while building or showing it is only printed.
                AlertDialog.Builder builder = new AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(this, R.style.AlertDialogCustom));
                builder.setPositiveButton("OK", new SetWallpaperClickListener(this));
                builder.setNegativeButton("Cancel", new DismissDialogClickListener(this));
                alertDialog = builder.create();
                alertDialog.setMessage("Are you sure want to change Live Wallpaper?");
                alertDialog.setCancelable(true);
                alertDialog.setOnShowListener(new DialogButtonStyler(this));
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Opens the system live wallpaper preview with VideoWallpaperService preselected;
                // its result returns to onActivityResult under request code 200.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, VideoWallpaperService.class));
                startActivityForResult(intent, 200);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.screen_video_detail);
        // Created before any other step because the favorite lookup at the end of onCreate queries
        // it.
        favoriteHelper = new FavoriteDatabase(this);
        // Keeps the display on during download and preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activityRef = new WeakReference<>(this);
        findViewById(R.id.fab_set_wallpaper).setOnClickListener(this);
        findViewById(R.id.rl_photos).setOnClickListener(this);
        findViewById(R.id.ivFavorite).setOnClickListener(this);
        bottomButtons = findViewById(R.id.llBottomButtons);
        bottomButtons.setVisibility(View.GONE);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Without the "pkg" extra wallpaperItem stays null and the activity finishes below before
        // any download.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            wallpaperItem = (WallpaperItem) extras.getSerializable("pkg");
        }
        prefs = PrefsHelper.getInstance(getApplicationContext());
        try {
            // A failed lookup leaves currentWallpaperInfo null, which later code treats as no live
            // wallpaper having been recorded.
            currentWallpaperInfo = WallpaperManager.getInstance(this).getWallpaperInfo();
        } catch (Exception e) {
        }
        bannerView = findViewById(R.id.img_banner);
        if (wallpaperItem == null) {
            finish();
            return;
        }
        // The id names the cache file, so an item with an empty id is never downloaded.
        if (!TextUtils.isEmpty(wallpaperItem.id)) {
            startDownload();
        }
        Analytics.logEvent("VideoDetail", "Action", "Open");
        if (!isFinishing() && favoriteHelper != null) {
            SQLiteOpenHelper helper = favoriteHelper;
            boolean found = false;
            if (wallpaperItem != null) {
                // The query runs under FavoriteDatabase.lock. Opening the screen also raises the
                // refreshNeeded flag of the matching list fragment.
                synchronized (FavoriteDatabase.lock) {
                    Calendar.getInstance().getTimeInMillis();
                    new Gson().toJson(wallpaperItem);
                    String imgId = wallpaperItem.id;
                    String imgType;
                    // Live items are looked up with WALLPAPER_TYPE_HOME as img_type and all others
                    // with "0".
                    if (wallpaperItem.isLive()) {
                        LiveWallpaperFragment.refreshNeeded = true;
                        imgType = "" + WellaFenApplication.WALLPAPER_TYPE_HOME;
                    } else {
                        WallpaperFragment.refreshNeeded = true;
                        imgType = "0";
                    }
                    if (!TextUtils.isEmpty(imgType) && !TextUtils.isEmpty(imgId)) {
                        // The id is bound as a parameter, while the numeric type is concatenated
                        // into the SQL. Any matching row marks the item as a favorite.
                        String query = "SELECT  * FROM tbl_favorite where img_id=? and img_type=" + imgType;
                        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                        Cursor cursor = readableDatabase.rawQuery(query, new String[]{imgId});
                        new ArrayList<>();
                        int count = cursor.getCount();
                        cursor.close();
                        readableDatabase.close();
                        if (count > 0) {
                            found = true;
                        }
                    }
                }
            }
            // The icon is set from this result so it matches the database when the screen opens.
            isFavorite = found;
            ImageView imageView = (ImageView) findViewById(R.id.ivFavorite);
            if (isFavorite) {
                imageView.setImageResource(R.drawable.ic_selected_favorite);
            } else {
                imageView.setImageResource(R.drawable.ic_unselected_favorite);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped so the finished activity keeps no dialog, banner or prefs object.
        prefs = null;
        bannerView = null;
        progressDialog = null;
        try {
            // If the preview never started, the download is cancelled and the file deleted.
            // Otherwise startDownload would later find it and play a partial file as if it were
            // complete.
            if (!wallpaperReady) {
                downloadTask.cancel(true);
                File file = new File(videoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoPath = null;
        try {
            if (videoView != null) {
                // Playback is stopped and the URI cleared before the view reference is dropped.
                videoView.stopPlayback();
                videoView.setVideoURI(null);
                videoView = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        currentWallpaperInfo = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoView != null) {
                // Pauses the preview while the activity is in the background; errors are ignored.
                videoView.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Playback restarts only if playVideo has already created the preview; during a
            // download onResume does not start it.
            if (videoView != null) {
                playVideo();
            }
        } catch (Exception e) {
        }
        checkAndShowAd();
    }

    public void dismissProgressDialog() {
        // The dialog is dismissed and its reference cleared only when it is showing and the
        // activity is alive; otherwise the reference is left as it is.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing() && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void startDownload() {
        // Example: after two failed attempts retryCount is 2, so this call gives up instead of
        // starting a third download.
        if (retryCount >= 2) {
            AppUtils.showToastDuration(this, "Error in downloading Live Wallpaper", false);
            finish();
            return;
        }
        // Example: id "abc" gives <cacheDir>/abc.mp4.
        videoPath = getCachePath(this) + "/" + wallpaperItem.id + ".mp4";
        try {
            // Any existing file is played at once without a size check; this is why unfinished
            // files are deleted elsewhere.
            if (new File(videoPath).exists()) {
                playVideo();
                return;
            }
            showProgressDialog();
            findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            (downloadTask = new DownloadVideoTask(wallpaperItem.videoUrl)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, "Unable to Download", Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
     */
    public final void showProgressDialog() {
        if (!isFinishing() && activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new RectAdDialog(this, "Downloading Live Wallpaper");
                // A fully transparent background, so only the dialog's own layout is visible.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, so back presses cannot close it during the download.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    public final void playVideo() {
        // Set before any view work, so the file counts as complete even if the setup below throws.
        wallpaperReady = true;
        try {
            dismissProgressDialog();
            findViewById(R.id.rl_progress).setVisibility(View.GONE);
            findViewById(R.id.fab_set_wallpaper).setVisibility(View.VISIBLE);
            findViewById(R.id.llBottomButtons).setVisibility(View.VISIBLE);
            // The download views and the banner are replaced by the preview and the action
            // buttons.
            bannerView.setVisibility(View.GONE);
            videoView = (VideoView) findViewById(R.id.videoView1);
            videoView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = getCachePath(this) + "/" + wallpaperItem.id + ".mp4";
            }
            Uri videoUri = Uri.parse(videoPath);
            if (Build.VERSION.SDK_INT >= 26) {
                // AUDIOFOCUS_NONE keeps the muted preview from interrupting other audio. The
                // call needs API 26.
                videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            }
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            // Runs once the media is prepared, since the video size is unknown until then.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    mediaPlayer.setLooping(true);
                    try {
                        if (mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
                            // Compares the width-to-height ratios of video and view and scales the
                            // view on one axis by how far they differ. Example: a 1080x1920 video
                            // (0.5625) in a 1080x2160 view (0.5) gives 1.125, so scaleX is 1.125.
                            // A 0.5 video in a 0.5625 view gives 0.889, so scaleY is 1/0.889 =
                            // 1.125.
                            float videoWidth = ((float) mediaPlayer.getVideoWidth()) / ((float) mediaPlayer.getVideoHeight());
                            float width = ((float) videoView.getWidth()) / ((float) videoView.getHeight());
                            if (videoWidth / width >= 1.0f) {
                                videoView.setScaleX(videoWidth / width);
                            } else {
                                videoView.setScaleY(1.0f / (videoWidth / width));
                            }
                        }
                    } catch (Exception | Error e) {
                    }
                }
            });
            videoView.start();
            // The path is written synchronously under "video_wallpaper_temp" each time playback
            // starts.
            this.prefs.preferences.edit().putString("video_wallpaper_temp", this.videoPath).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the URL into the file named by the outer videoPath. On failure or cancellation it
     * deletes that file, so onPostExecute can judge success by whether the file exists.
     */
    public class DownloadVideoTask extends AsyncTask {
        public File videoFile;
        public String videoUrl;

        public DownloadVideoTask(String str) {
            this.videoUrl = str;
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            String str = videoUrl;
            Log.i("Info: path", str);
            int i = 0;
            Uri.parse(str);
            OutputStream fileOutputStream = null;
            InputStream inputStream = null;
            try {
                URLConnection openConnection = new URL(str).openConnection();
                openConnection.connect();
                // If the server gives no length, 2000000 bytes is assumed so percentages can still
                // be computed. Example: 500000 bytes read against that value gives 25.
                int length = openConnection.getContentLength();
                if (length <= 0) {
                    length = 2000000;
                }
                videoFile = new File(videoPath);
                videoFile.createNewFile();
                Log.e("file_path_new : ", "" + videoFile.getAbsolutePath());
                // FileOutputStream truncates any existing file, so each attempt starts from an
                // empty file.
                fileOutputStream = new FileOutputStream(videoFile);
                inputStream = openConnection.getInputStream();
                byte[] bArr = new byte[512];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    // Cancellation is checked after each 512-byte read and turned into an
                    // exception, so the catch block closes the streams and deletes the file.
                    if (isCancelled()) {
                        throw new java.io.InterruptedIOException();
                    }
                    i += read;
                    fileOutputStream.write(bArr, 0, read);
                    // progress is the share of the reported length (2000000 bytes when none is
                    // reported), held at 99 until the download ends
                    int min = (int) Math.min(99, (i * 100L) / length);
                    publishProgress(new String[]{"" + min});
                    Log.i("Info", "Progress:::: file_length : " + length + " :: total : " + i + " :: TempCount : " + (min + 1));
                }
                // On success both streams are closed and the complete file is kept.
                inputStream.close();
                fileOutputStream.close();
                Log.i("Info", "file_length: " + Integer.toString(length));
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed or cancelled download closes its streams before the file is deleted.
                try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) { }
                try { if (fileOutputStream != null) fileOutputStream.close(); } catch (Exception ignored) { }
                if (videoFile != null && videoFile.exists()) {
                    videoFile.delete();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            // Called only for tasks that were not cancelled; AsyncTask sends cancelled ones to
            // onCancelled. Example: the first failure raises retryCount to 1 and retries; the
            // second raises it to 2 and gives up, so at most two attempts are made.
            if (videoFile == null || !videoFile.exists()) {
                try {
                    if (!isFinishing()) {
                        dismissProgressDialog();
                        retryCount++;
                        if (retryCount >= 2) {
                            AppUtils.showToastDuration(VideoActivity.this, "Error in downloading Live Wallpaper", false);
                            finish();
                            return;
                        }
                        VideoActivity.restartDownload(VideoActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (!isFinishing()) {
                        try {
                            // Switches the dialog to its completed state through the "100%" case
                            // in updateProgress.
                            VideoActivity.updateProgress(VideoActivity.this, "100%");
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Object[] objArr) {
            // Example: a published "37" is parsed and shown as "37%"; a parse failure is only
            // printed.
            String[] strArr = (String[]) objArr;
            try {
                VideoActivity.updateProgress(VideoActivity.this, Integer.parseInt(strArr[0]) + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
