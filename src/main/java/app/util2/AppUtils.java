/*
 * Static helpers shared across the app: folder paths for saved and temporary files, screen and
 * device info, string parsing, connectivity and installer checks, Glide image loading and the
 * rating and review flow. The folder helpers build on getExternalFilesPath, which falls back to
 * the public Pictures folder, and each may create directories as a side effect. Several methods
 * read flags from PrefsHelper preferences and from WellaFenApplication.instance. Reviews pass from
 * requestReview to showFeedbackDialog or requestInAppReview, then to ReviewFlowListener, which
 * hands the launched flow to ReviewSuccessListener or ReviewFailureListener.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import analytics.Analytics;
import imageloading.GlideOptions;
import text.StringUtils;
import prefs.PrefsHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AppUtils {

    /**
     * Menu labels paired by index with DURATION_MILLIS, so both arrays must keep the same length
     * and order.
     */
    public static final String[] DURATION_LABELS = {
            "1 Hour",
            "3 Hours",
            "6 Hours",
            "12 Hours",
            "1 Day",
            "2 Day"
    };

    /**
     * Milliseconds for each label; index 2 ("6 Hours") is 1000 * 60 * 360 = 21,600,000, and the
     * largest, 172,800,000, still fits in an int.
     */
    public static final int[] DURATION_MILLIS = {
            1000 * 60 * 60,
            1000 * 60 * 180,
            1000 * 60 * 360,
            1000 * 60 * 720,
            1000 * 60 * 1440,
            1000 * 60 * 2880
    };

    /**
     * Upper-cases the first character and lower-cases the rest, so "hELLO" gives "Hello"; null
     * gives null and "" is returned as is.
     */
    public static String capitalize(String str) {
        if (str == null) return null;

        if (str.length() == 1) {
            return str.toUpperCase();
        }
        if (str.length() > 1) {
            return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        }
        return str;
    }

    /**
     * Each run of ASCII letters becomes one capitalized word, and other characters pass through
     * unchanged, so "hello wORLD-x1" gives "Hello World-X1"; null or empty input gives "".
     */
    public static String toTitleCase(String inputString) {
        try {
            if (TextUtils.isEmpty(inputString)) return "";
            StringBuffer sb = new StringBuffer();
            final Matcher matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(inputString);
            while (matcher.find())
                matcher.appendReplacement(sb,
                        matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());

            return matcher.appendTail(sb).toString();
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String rewriteDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // A malformed URL or any other failure leaves the input unchanged.
        try {
            String domain = new URL(url).getHost();

            String domainName = null;
            WellaFenApplication app = WellaFenApplication.instance;
            if (app != null) {
                String dn = PrefsHelper.getInstance(app).preferences.getString("domain_name", "");
                if (!TextUtils.isEmpty(dn) && dn.contains(".")) {
                    domainName = dn;
                }
            }
            if (!TextUtils.isEmpty(domainName)) {
                // String.replace swaps every occurrence of the host text, including any later in
                // the path or query.
                url = url.replace(domain, domainName);
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Returns the "Auto" folder under getExternalFilesPath, creating it if needed; a failed mkdirs
     * is only logged and the path is still returned.
     */
    public static String getAutoFolderPath() {
        File autoFile = new File(getExternalFilesPath(), "Auto");
        if (!autoFile.exists()) {
            if (!autoFile.mkdirs()) {
                Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
            }
        }
        autoFile.getAbsolutePath();
        return autoFile.getAbsolutePath();
    }

    /**
     * Returns a "BlackWallpapers" folder inside the shared Pictures directory, creating both
     * folders as needed, but only when external storage is mounted; otherwise it returns null.
     */
    public static String getPicturesFolderPath() {
        File picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!picturesPath.exists()) {
            picturesPath.mkdirs();
        }
        String picturesDirectory = Environment.DIRECTORY_PICTURES;
        String state = Environment.getExternalStorageState();
        File folder = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdCard = Environment.getExternalStoragePublicDirectory(picturesDirectory);
            folder = new File(sdCard, "BlackWallpapers");

            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        if (folder != null) {
            folder.getAbsolutePath();
            return folder.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * The empty check also catches the null that getExternalFilesPath can pass on from
     * getPicturesFolderPath; mkdirs failure is only logged.
     */
    public static String getCustomAdVideosPath() {
        if (TextUtils.isEmpty(getExternalFilesPath())) return "";
        File adFile = new File(getExternalFilesPath(), "CustomAdVideos");
        if (!adFile.exists()) {
            if (!adFile.mkdirs()) {
                Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
            }
        }
        Log.i("file.getAbsolutePath()", adFile.getAbsolutePath());
        return adFile.getAbsolutePath();
    }

    /**
     * Like getAutoFolderPath but for a "Temp" folder; a failed mkdirs is logged and the path is
     * still returned.
     */
    public static String getTempFolderPath() {
        File autoFile = new File(getExternalFilesPath(), "Temp");
        if (!autoFile.exists()) {
            if (!autoFile.mkdirs()) {
                Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
            }
        }
        autoFile.getAbsolutePath();
        return autoFile.getAbsolutePath();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastDuration(Context context, String msg, boolean longDuration) {
        Toast.makeText(context, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Prefers the app-specific external files directory; if the application instance or that
     * directory is null, the resulting exception falls back to getPicturesFolderPath, which can
     * itself return null.
     */
    public static String getExternalFilesPath() {
        try {
            return WellaFenApplication.instance.getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return getPicturesFolderPath();
        }
    }

    /**
     * Builds "OS_<sdk>_" plus a device name: when the model already starts with the manufacturer
     * (case-sensitive) only the capitalized model is used, else the capitalized manufacturer, a
     * space and the raw model, e.g. SDK 30, "samsung" and "GT-I8190" give "OS_30_Samsung
     * GT-I8190".
     */
    public static String getDeviceOsInfo() {
        String str = StringUtils.newBuilder("OS_").append(android.os.Build.VERSION.SDK_INT).append("_").toString();

        String manufacturer = android.os.Build.MANUFACTURER; // Manufacturer     -> samsung
        String model = android.os.Build.MODEL; // Model            -> GT-I8190
        return model.startsWith(manufacturer) ? StringUtils.newBuilder(str).append(capitalize(model)).toString() : StringUtils.newBuilder(str).append(capitalize(manufacturer)).append(" ").append(model).toString();
    }

    /**
     * Calls Display.getRealMetrics by reflection, so the height covers the full display including
     * system bars; any failure gives 0.
     */
    public static int getRealScreenHeight(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, realMetrics);
                return realMetrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static String getFileNameFromUrl(String url) {
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        fileName = fileName.split("\\?")[0];
        fileName = fileName.split("#")[0];
        return fileName;
    }

    /**
     * Returns 0 unless the HAS_NAVIGATION_BAR preference is true; then it looks up the system
     * "navigation_bar_height" dimension, for which getIdentifier gives 0 when it does not exist.
     */
    public static int getNavigationBarHeight(Context context) {
        boolean isNavBarPresent = PrefsHelper.getInstance(context).preferences.getBoolean("HAS_NAVIGATION_BAR", false);
        if (!isNavBarPresent) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Uses the real height when it is positive; otherwise adds the navigation bar height to the
     * app's display height to approximate it.
     */
    public static int getScreenHeight(Context context) {
        int screenHeight = getRealScreenHeight(context);
        if (screenHeight <= 0) {
            return context.getResources().getDisplayMetrics().heightPixels + getNavigationBarHeight(context);
        } else {
            return screenHeight;
        }
    }

    /**
     * Uses getMetrics, which can leave out system decorations, unlike the real metrics read by
     * getRealScreenHeight.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Compares the installer package with the Play Store's package name; a null installer or any
     * exception gives false.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return "com.android.vending".equals(installer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The network monitor's flag can only short-cut to true; if it is false or cannot be read, the
     * active network must be both connected and available.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            // Once the network monitor has seen a network, the connectivity check is skipped.
            if (WellaFenApplication.instance.networkMonitor.available) {
                return true;
            }
        } catch (Exception e) {
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the ConnectivityManager query throws, in which case the device is
        // assumed online.
        return true;
    }

    /**
     * Only null, empty, "0" and "false" in any letter case count as false; any other text, such as
     * "no" or "2", is true.
     */
    public static boolean isTrue(String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        if (status.equals("0")) {
            return false;
        }
        if (status.toLowerCase().equals("false")) {
            return false;
        }
        return true;
    }

    /**
     * Picks Glide's GIF decoder when ".gif" appears anywhere in the URL, case-insensitively; both
     * paths center-crop with a transparent placeholder, and an empty URL leaves the ImageView
     * untouched.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Log.i("ImageLoader", "Image Load URL :::: " + url);
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().contains(".gif")) {
                // Load as an animated GIF
                Glide.with(context).asGif().load(url).centerCrop().transition(GlideOptions.defaultOptions())
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder_transparent)).into(imageView);
            } else {
                Glide.with(context).load(url).centerCrop().transition(GlideOptions.defaultOptions())
                        .apply(new RequestOptions().placeholder(R.drawable.placeholder_transparent)).into(imageView);
            }
        }
    }

    /**
     * With showDialog set, the store listing URL is opened at once. Otherwise
     * "show_in_app_review_direct" = "1" picks in-app review, and any other value shows the
     * feedback dialog first.
     */
    public static void requestReview(Activity activity, boolean showDialog) {
        // Exceptions from starting the store activity or from either review path are only printed.
        try {
            if (showDialog) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                return;
            }
            PrefsHelper prefs = PrefsHelper.getInstance(activity);
            String review = prefs.preferences.getString("show_in_app_review_direct", "");
            if (!TextUtils.isEmpty(review) && review.equals("1")) {
                requestInAppReview(activity);
            } else {
                showFeedbackDialog(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the rating dialog with a 4-star threshold and the app's Play listing URL, made from
     * the package name, as its store link.
     */
    public static void showFeedbackDialog(Activity activity) {
        RatingDialog.Builder builder = new RatingDialog.Builder(activity);
        builder.session(1);
        builder.threshold(4f);
        builder.titleTextColor(R.color.black);
        builder.negativeButtonText("Maybe Later");
        builder.positiveButtonTextColor(R.color.black);
        builder.negativeButtonTextColor(R.color.black);
        builder.formTitle("Submit Feedback");
        builder.formHint("Tell us where we can improve");
        builder.formSubmitText("Submit");
        builder.formCancelText("Cancel");

        builder.playstoreUrl(StringUtils.newBuilder("https://play.google.com/store/apps/details?id=").append(activity.getPackageName()).toString());

        builder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
            @Override
            public void onFormSubmitted(String feedback) {
            }
        });
        // A rating at or above the threshold closes the dialog and starts the in-app review flow.
        builder.onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
            @Override
            public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean reached) {
                ratingDialog.dismiss();
                AppUtils.requestInAppReview(activity);
            }
        });
        RatingDialog dialog = new RatingDialog(activity, builder);
        dialog.show();
    }

    /**
     * Asks the media scanner to index the file so it shows up in media queries; the null MIME type
     * list lets the scanner infer the type from the file.
     */
    public static void scanMediaFile(Context context, String path) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{new File(path).getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the "show_in_app_review" preference is "0", records key_set_review as "true" and opens
     * the Play listing instead of the in-app flow.
     */
    public static void requestInAppReview(Activity activity) {
        final PrefsHelper prefs = PrefsHelper.getInstance(activity);
        String turnOff = prefs.preferences.getString("show_in_app_review", "");
        if (!TextUtils.isEmpty(turnOff) && turnOff.equals("0")) {
            // commit writes synchronously, so the flag is stored before the store activity starts.
            prefs.preferences.edit().putString("key_set_review", "true").commit();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            return;
        }
        Analytics.logEvent("ReviewManager", "Action", "Open");
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // requestReviewFlow runs asynchronously; ReviewFlowListener launches the review on this
        // activity when it completes.
        manager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(manager, activity, prefs));
    }

    public interface ActionCallback {
    }

    /**
     * Has no methods; ConfirmClickListener casts instances to AutoWallCallback to reach its
     * fragment.
     */
    public interface DialogCallback {
    }
}
