/*
 * Lets the user turn on an automatic wallpaper changer from a screen with a preview area, a
 * duration spinner and a start button. Starting a download shows a blocking progress dialog,
 * stores the spinner index as a temp preference and runs WallpaperDownloadTask. That task reads
 * the saved wallpaper list from preferences, picks one entry at random and hands it to
 * WallpaperDownloadThread. downloadImage and saveTempBitmap turn an item's full-image link into
 * AutoTemp.jpg. Only when a result for request code 2000 arrives and the auto changer is judged
 * set does saveAutoImage promote that file and store the interval settings. The public fields are
 * shared state, read and written by AutoChangerClickListener and the download task.
 */
package app.wallpaper.list;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.Services.AutoWallService;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.Analytics;
import app.util2.AppUtils;
import events.EventManager;
import model.WallpaperItem;
import prefs.PrefsHelper;

public class AutoWallFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the last chosen spinner position. It starts from the stored interval index and is only
     * recorded by onItemSelected, while startDownload reads the spinner directly.
     */
    public int selectedPosition = -1;
    /**
     * True when the view was recreated from saved state; only then does onViewCreated start the
     * banner animation.
     */
    public boolean restoredFromState = false;
    public static final int DEFAULT_POSITION = 0;
    public Activity activity;
    /**
     * Used by startDownload and dismissProgress so they skip dialog work once the activity has
     * been collected. activity holds a strong reference to the same object.
     */
    public WeakReference<Activity> activityRef;
    public PrefsHelper prefs;
    /**
     * The live wallpaper active when last checked, or null when the current wallpaper is not a
     * live one. It is set in onViewCreated and on each start click, then compared in
     * onActivityResult.
     */
    public WallpaperInfo currentWallpaper;
    public ProgressDialog progressDialog;
    public View startButton = null;
    public Spinner durationSpinner;

    /**
     * Shows the progress dialog only while the activity is still referenced, but always saves the
     * spinner index and starts the task. durationSpinner and prefs must therefore already be set
     * by onViewCreated. commit() writes the index synchronously before the task starts.
     */
    public static void startDownload(AutoWallFragment fragment, String weekDay, boolean isAutoSet) {
        if (fragment.activityRef != null && fragment.activityRef.get() != null) {
            ProgressDialog dialog = new ProgressDialog(fragment.activityRef.get(), ProgressDialog.THEME_HOLO_LIGHT);
            fragment.progressDialog = dialog;
            dialog.setMessage("Downloading wallpaper");
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();
        }
        int durationIndex = fragment.durationSpinner.getSelectedItemPosition();
        fragment.prefs.preferences.edit().putInt("time_duration_index_temp", durationIndex).commit();

        // The inner task is bound to this fragment. THREAD_POOL_EXECUTOR lets it run beside other
        // AsyncTasks instead of queuing on the serial executor.
        fragment.new WallpaperDownloadTask(isAutoSet).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Blocks the calling thread until Glide delivers the bitmap, so it must run off the main
     * thread. A link that is empty or does not start with http is not used as the load source. On
     * success the temp path is also stored as images_temp; any failure returns null and stores
     * nothing.
     */
    public static String downloadImage(AutoWallFragment fragment, WallpaperItem wallpaperItem) {
        try {
            String fullUrl = wallpaperItem.link;
            String result = "";
            if (!TextUtils.isEmpty(fullUrl) && fullUrl.startsWith("http")) {
                result = fullUrl;
            }
            com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(fragment).asBitmap().load(result);
            Bitmap resource = requestBuilder.submit().get();
            String filePath = fragment.saveTempBitmap(resource);
            if (!TextUtils.isEmpty(filePath)) {
                fragment.prefs.preferences.edit().putString("images_temp", filePath).commit();
            }
            return filePath;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Dismisses only when the activity is alive, not finishing, and the dialog is showing;
     * otherwise the field is left untouched.
     */
    public static void dismissProgress(AutoWallFragment fragment) {
        if (fragment.activityRef != null && fragment.activityRef.get() != null && !fragment.activityRef.get().isFinishing()) {
            ProgressDialog dialog = fragment.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                fragment.progressDialog.dismiss();
                fragment.progressDialog = null;
            }
        }
    }

    // promotes the downloaded temp image to the file used by the auto changer
    public final void saveAutoImage() {
        // Without a temp file nothing changes, so any earlier Auto.jpg and the images preference
        // stay in effect.
        File file = new File(AppUtils.getAutoFolderPath() + "/AutoTemp.jpg");
        if (!file.exists()) {
            return;
        }
        String autoPath = AppUtils.getAutoFolderPath() + "/Auto.jpg";
        File dest = new File(autoPath);
        // The old file is removed first so the rename target is free.
        if (dest.exists()) {
            dest.delete();
        }
        // The images preference is updated and event 5 is fired only when the move succeeded. A
        // failed rename leaves AutoTemp.jpg in place.
        if (file.renameTo(dest) && dest.exists()) {
            prefs.preferences.edit().putString("images", autoPath).commit();
            EventManager.getInstance().getEvent(5).fire(10, null);
        }
    }
    /**
     * Reads the saved list JSON off the main thread. Then, on the main thread, it picks one random
     * entry and starts WallpaperDownloadThread for it. Every failure path shows the error toast
     * and dismisses the progress dialog.
     */
    public class WallpaperDownloadTask extends AsyncTask<String, Void, String> {
        public final AutoWallFragment fragment = AutoWallFragment.this;
        public String response;

        public boolean isAutoSet;

        public WallpaperDownloadTask(boolean isAutoSet) {
            this.isAutoSet = isAutoSet;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            String response;
            try {
                // A missing preference yields an empty string, which onPostExecute treats as an
                // error.
                response = PrefsHelper.getInstance(AutoWallFragment.this.activity).preferences.getString("wall_list_response", "");
                this.response = response;
            } catch (Exception e) {
                response = null;
            } catch (Throwable th) {
                throw th;
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            // Checks the field saved in doInBackground. It stays null when reading preferences
            // threw, and is empty when nothing was stored.
            if (!TextUtils.isEmpty(this.response)) {
                Log.i("response", "response ::: " + this.response);
                try {
                    // Expects an object with a list array whose entries carry full_img and
                    // thumb_img. A missing key throws into the catch below.
                    JSONArray mainLibraryListJsonArray = new JSONObject(this.response).getJSONArray("list");

                    int start = 0;
                    int end = mainLibraryListJsonArray.length() - 1;
                    // Gives an index from 0 to length-1: for 5 entries, end is 4 and nextInt(5)
                    // returns 0..4. An empty array makes nextInt(0) throw, which lands in the
                    // catch and shows the error toast.
                    int rnd = new Random().nextInt((end - start) + 1) + start;

                    JSONObject temp = mainLibraryListJsonArray.getJSONObject(rnd);

                    String full = temp.getString("full_img");
                    String thumb = temp.getString("thumb_img");

                    Log.i("latest", "img path full" + full);
                    Log.i("latest", "img path thumb" + thumb);

                    // link gets the full image and url the thumbnail.
                    WallpaperItem wallpaperItem = new WallpaperItem();
                    wallpaperItem.link = full;
                    wallpaperItem.url = thumb;

                    // The progress dialog is not dismissed here; the thread receives this task
                    // together with the item.
                    new WallpaperDownloadThread(this, wallpaperItem).start();
                } catch (Exception e) {
                    AppUtils.showToast(AutoWallFragment.this.activity, "Error in downloading wallpapers. Please try again.");
                    AutoWallFragment.dismissProgress(AutoWallFragment.this);
                }
            } else {
                AppUtils.showToast(AutoWallFragment.this.activity, "Error in downloading wallpapers. Please try again.");
                AutoWallFragment.dismissProgress(AutoWallFragment.this);
            }
        }
    }

    /**
     * Replaces any earlier AutoTemp.jpg in the auto folder, compressing at quality 90. Returns the
     * absolute path, or null when writing fails.
     */
    public final String saveTempBitmap(Bitmap bitmap) {
        File file = new File(AppUtils.getAutoFolderPath() + "/AutoTemp.jpg");
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {

            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, fos);

            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Stops UI work once the fragment has no activity or the activity is finishing.
     */
    public final boolean isActivityGone() {
        return this.activity == null || this.activity.isFinishing();
    }

    /**
     * Looks up img_banner through getView(), so it needs the fragment view. The loop keeps running
     * until the activity is gone.
     */
    public void startBannerAnimation() {
        if (isActivityGone()) {
            return;
        }
        final Animation animationFadeOut = AnimationUtils.loadAnimation(this.activity, R.anim.fade_out);
        final Animation animationFadeIn = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in);
        final ImageView banner = (ImageView) getView().findViewById(R.id.img_banner);
        // cycles the banner through img_1, img_2 and img_3 with fades in between
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            public int count = 0;

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each fade-in is followed by a fade-out, and the image is swapped only after a
                // fade-out ends.
                if (animation == animationFadeIn) {
                    banner.startAnimation(animationFadeOut);
                } else if (animation == animationFadeOut) {
                    // count walks 1, 2, 3. The first two fade-outs show images 2 and 3; the third
                    // resets count to 0 and goes back to image 1.
                    count++;
                    // Checked after every fade-out, so the loop ends once the activity is
                    // finishing.
                    if (isActivityGone()) {
                        return;
                    }
                    if (count == 1) {
                        banner.setImageResource(R.mipmap.img_2);
                        banner.startAnimation(animationFadeIn);
                        return;
                    } else if (count == 2) {
                        banner.setImageResource(R.mipmap.img_3);
                        banner.startAnimation(animationFadeIn);
                        return;
                    } else {
                        count = 0;
                        banner.setImageResource(R.mipmap.img_1);
                        banner.startAnimation(animationFadeIn);
                        return;
                    }
                }
            }
        };
        animationFadeIn.setAnimationListener(animationListener);
        animationFadeOut.setAnimationListener(animationListener);
        banner.setImageResource(R.mipmap.img_1);
        banner.startAnimation(animationFadeIn);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result for request code 2000 is handled.
        if (requestCode == 2000) {
            int duration;

            boolean isWallUpdated = false;
            switch (resultCode) {
                case Activity.RESULT_OK:
                    isWallUpdated = true;
                    break;
                case Activity.RESULT_CANCELED:
                    // the picker may report cancel even though the auto changer became the live wallpaper
                    WallpaperInfo activeWallpaper = WallpaperManager.getInstance(activity).getWallpaperInfo();

                    // Counts as set when no live wallpaper was active before and one is now, or
                    // when the active one changed and is now AutoWallService. If nothing is
                    // active, or the same component is still active, nothing is saved.
                    if (activeWallpaper != null) {
                        if (currentWallpaper == null) {
                            isWallUpdated = true;
                        } else if (!currentWallpaper.getComponent().getClassName().equals(activeWallpaper.getComponent().getClassName()) && activeWallpaper.getComponent().getClassName().equals(AutoWallService.class.getCanonicalName())) {
                            isWallUpdated = true;
                        }
                    }
                    break;
            }

            if (isWallUpdated) {
                // The preview interval index is read before the image and change time are saved,
                // and then stored as the duration index.
                duration = prefs.getPreviewIntervalIndex();
                // Promotes AutoTemp.jpg to Auto.jpg before the wallpaper type is switched to auto.
                saveAutoImage();
                prefs.saveAutoChangeTime();
                prefs.setDurationIndex(duration);

                WellaFenApplication.setWallpaper(WellaFenApplication.WALLPAPER_TYPE_AUTO, null);
                Analytics.logEvent("AutoChanger", "Action", "Set Auto");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both references are taken once here. onViewCreated and later methods use activity
        // directly, while the weak one guards the dialog code.
        activity = getActivity();
        activityRef = new WeakReference<Activity>(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_auto_wall_changer, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home is consumed with no action; other items get the default handling.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            restoredFromState = true;
        }

        prefs = PrefsHelper.getInstance(activity);
        startButton = getView().findViewById(R.id.btnStartAuto);
        durationSpinner = (Spinner) getView().findViewById(R.id.spinner_frame_duration);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        currentWallpaper = wallpaperManager.getWallpaperInfo();

        // The battery level is optional: any failure, or a reading of 0 or less, leaves the text
        // view as laid out.
        try {
            TextView tvBatteryPercentage = (TextView) getView().findViewById(R.id.tvBetteryPercentage);
            BatteryManager myBatteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
            int percentage = myBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            if (percentage > 0) {
                tvBatteryPercentage.setText(percentage + "%");
            }
        } catch (Exception e) {
        }

        RelativeLayout mainLayout = (RelativeLayout) getView().findViewById(R.id.rlDetailMain);
        int screenWidth = AppUtils.getScreenWidth(activity);
        if (screenWidth > 0) {
            // Width is screenWidth minus screenWidth/1.6, and height is 2.4 times that minus the
            // navigation bar. For 1080 px, width = 1080 - 675 = 405 and height = 972 minus the
            // bar.
            int width = (int) (screenWidth - screenWidth / 1.6d);
            int height = (int) (width * 2.4d);
            mainLayout.getLayoutParams().width = width;
            mainLayout.getLayoutParams().height = height - AppUtils.getNavigationBarHeight(activity);
        }
        // Both the recorded position and the initial selection come from the stored interval
        // index, not from the temp index saved by startDownload.
        selectedPosition = prefs.getIntervalIndex();
        ArrayAdapter<String> durationArrayAdapter = new ArrayAdapter<String>(activity, R.layout.item_spinner, AppUtils.DURATION_LABELS);
        durationSpinner.setAdapter(durationArrayAdapter);
        durationSpinner.setOnItemSelectedListener(AutoWallFragment.this);
        durationSpinner.setSelection(prefs.getIntervalIndex());
        durationSpinner.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        if (restoredFromState) {
            startBannerAnimation();
        }

        // The listener receives the manager fetched here and shares this fragment's fields.
        startButton.setOnClickListener(new AutoChangerClickListener(AutoWallFragment.this, wallpaperManager));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
        // Only records the position; nothing is saved until a download starts.
        if (selectedPosition != position) {
            selectedPosition = position;
        }
    }
}
