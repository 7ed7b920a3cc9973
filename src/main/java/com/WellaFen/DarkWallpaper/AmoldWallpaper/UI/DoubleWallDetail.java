/*
 * Previews a two-image Wallpaper inside a mock lock screen that shows the current time and date.
 * The screen needs a "pkg" extra and finishes at once without one. The two thumbnails go into two
 * image views. Confirm requests both full images as screen-sized bitmaps with caching off, each
 * with its own listener. loadBitmapsIfReady starts DoubleWallSetRunnable only once bitmap1 and
 * bitmap2 both hold non-empty images. A delayed slide-and-fade animation of the ll_img1 view is
 * stopped in onPause and queued again in onResume. It shares animatedView, animationIndex,
 * animatorSet, pendingRunnable and paused. Back shows an interstitial, choosing the path from the
 * adLoaded flag.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;

import ads.helper.AdsHelper;
import analytics.Analytics;
import app.ui.ads.DoubleWallAnimationListener;
import app.ui.ads.DoubleWallBitmapListener;
import app.ui.ads.DoubleWallHomeBitmapListener;
import app.ui.ads.DoubleWallSetRunnable;
import model.Wallpaper;
import text.StringUtils;
import app.util2.AppUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DoubleWallDetail extends BaseActivity {

    public View photosLayout;

    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView confirmImage;

    public Button confirmButton;

    public Wallpaper wallpaper;

    public KProgressHUD progressHud;
    public View animatedView;
    /**
     * Saved with animatedView so onResume can queue the same animation again; setAnimationActive
     * acts only while it is zero or more.
     */
    public int animationIndex;
    /**
     * The last runnable posted to the main handler, kept so the next scheduleAnimation can remove
     * it before posting another.
     */
    public Runnable pendingRunnable;
    /**
     * The set now driving ll_img1; it is cancelled before a new one is built and ended on pause.
     */
    public AnimatorSet animatorSet;

    /**
     * Both are reset to null on each confirm tap; loadBitmapsIfReady reads them to decide whether
     * both images are ready.
     */
    public Bitmap bitmap1 = null;
    public Bitmap bitmap2 = null;

    /**
     * Weak reference used only to check the activity is alive and not finishing before the HUD is
     * shown.
     */
    public WeakReference<Activity> activityRef2;
    /**
     * Read by the delayed animation runnable, which skips animating while the screen is paused.
     */
    public boolean paused = false;
    public static final int defaultIndex = 0;

    public void onPause() {
        super.onPause();
        paused = true;
        // Stopping the animation here lets setAnimationActive put ll_img1 back in place and
        // visible while the screen is hidden.
        setAnimationActive(false);
    }

    public void onResume() {
        super.onResume();
        paused = false;
        setAnimationActive(true);
        checkAndShowAd();
    }


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.double_wall_detail_screen);

        activityRef2 = new WeakReference<>(this);

        // All setup depends on the "pkg" Wallpaper; without it the method falls through to
        // finish().
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("pkg")) {
            photosLayout = findViewById(R.id.rl_photos);
            imageView1 = (ImageView) findViewById(R.id.img_1);
            imageView2 = (ImageView) findViewById(R.id.img_2);
            confirmImage = (ImageView) findViewById(R.id.btn_confirm);
            confirmButton = (Button) findViewById(R.id.btnConfirm);

            wallpaper = (Wallpaper) getIntent().getSerializableExtra("pkg");
            findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            Log.i("ImageLoader", "Image Load URL :::: " + wallpaper.firstThumbUrl);
            Log.i("ImageLoader", "Image Load URL :::: " + wallpaper.secondThumbUrl);
            RequestBuilder<Drawable> builder = Glide.with(this).load(wallpaper.firstThumbUrl).centerCrop();
            builder.transition(DrawableTransitionOptions.withCrossFade());
            builder.into(imageView1);
            builder = Glide.with(this).load(wallpaper.secondThumbUrl).centerCrop();
            builder.transition(DrawableTransitionOptions.withCrossFade());
            builder.into(imageView2);

            Calendar calendar = Calendar.getInstance();
            System.out.println(StringUtils.newBuilder("Current time => ").append(calendar.getTime()).toString());
            // The time and date are formatted once at creation with the device locale and are not
            // refreshed while the screen stays open.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("E, MMM dd", Locale.getDefault());
            Calendar instance = Calendar.getInstance();
            String format = simpleDateFormat.format(instance.getTime());
            String format2 = simpleDateFormat2.format(instance.getTime());
            TextView tvDate = (TextView) findViewById(R.id.txt_date2);
            ((TextView) findViewById(R.id.txt_time)).setText(format);
            ((TextView) findViewById(R.id.txt_date)).setText(format2);
            tvDate.setText(format2);

            // Queues the first animation on the root layout with index 0, which onResume can later
            // queue again.
            scheduleAnimation((RelativeLayout) findViewById(R.id.rlDoubleMain), 0);

            confirmImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Setting this flag makes onBackPressed take the interstitial-check path
                    // instead of showRedirectInterstitial.
                    WellaFenApplication.adLoaded = true;
                    Wallpaper wallpaper = DoubleWallDetail.this.wallpaper;
                    Analytics.logEvent("DoubleWallpaper_Page","Action","Download");
                    bitmap1 = null;
                    bitmap2 = null;
                    String url1 = wallpaper.firstImageUrl;
                    String url2 = wallpaper.secondImageUrl;

                    if (activityRef2 != null && activityRef2.get() != null && !activityRef2.get().isFinishing()) {

                        Context context = activityRef2.get();
                        progressHud = new KProgressHUD(context);
                        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                        progressHud.setCancellable(false);
                        progressHud.setLabel("Setting Wallpaper.. Please Wait..");
                        progressHud.show();
                    }

                    RequestOptions options = new RequestOptions();

                    // The size override is used only when the application instance exists and the
                    // screen is portrait. Example: 1080 wide and 2400 real height gives
                    // override(1080, 2400). When the real height is not positive, it falls back to
                    // the navigation bar height plus the display height. Otherwise the default
                    // options stay, and submit() loads at original size.
                    if (WellaFenApplication.instance != null) {
                        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
                        int screenWidth = displayMetrics.widthPixels;
                        int screenHeight = AppUtils.getRealScreenHeight(DoubleWallDetail.this);

                        if (screenHeight <= 0) {
                            screenHeight = AppUtils.getNavigationBarHeight(getApplicationContext()) + displayMetrics.heightPixels;
                        }

                        if (screenWidth > 0 && screenHeight > 0 && screenHeight > screenWidth) {
                            options = new RequestOptions().override(screenWidth, screenHeight);
                        }
                    }

                    WellaFenApplication.setWallpaper(0, wallpaper);

                    RequestBuilder<Bitmap> lockRequest = Glide.with(DoubleWallDetail.this).asBitmap();
                    lockRequest.load(url1);
                    BaseRequestOptions lockOptions = lockRequest.apply(options).centerCrop();
                    // Skipping both disk and memory cache makes each confirm fetch the full images
                    // again and keeps these large bitmaps out of Glide's caches.
                    DiskCacheStrategy cacheStrategy = DiskCacheStrategy.NONE;
                    RequestBuilder lockBuilder = (RequestBuilder) lockOptions.diskCacheStrategy(cacheStrategy).skipMemoryCache(true);
                    DoubleWallBitmapListener lockListener = new DoubleWallBitmapListener(DoubleWallDetail.this);
                    lockBuilder.listener(lockListener);
                    // submit() starts the load off the main thread with no view target, so the
                    // bitmap reaches this screen only through the attached listener.
                    lockBuilder.submit();

                    RequestBuilder<Bitmap> homeRequest = Glide.with(DoubleWallDetail.this).asBitmap();
                    homeRequest.load(url2);
                    RequestBuilder homeBuilder = homeRequest.apply(options).centerCrop().diskCacheStrategy(cacheStrategy).skipMemoryCache(true);
                    DoubleWallHomeBitmapListener homeListener = new DoubleWallHomeBitmapListener(DoubleWallDetail.this);
                    homeBuilder.listener(homeListener);
                    homeBuilder.submit();
                }
            });

            photosLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                }
            });
            loadBanner(null);
            return;
        }
        finish();
    }

    public void onBackPressed() {


        // adLoaded decides the route. When it is set and an ad is ready, the click and timing
        // counters are reset and the interstitial is shown without finishing. When it is set and
        // no ad is ready, the screen finishes. When it is not set, the redirect interstitial is
        // used.
        if (WellaFenApplication.adLoaded) {
            if (AdsHelper.getInstance(DoubleWallDetail.this).isAdLoaded()) {
                AdsHelper.resetAdClick();
                AdsHelper.lastAdShownTime = 0L;
                AdsHelper.showInterstitialWithoutFinish(this, null, -1, true, true);
            } else {
                if (AdsHelper.getInstance(this).isAdLoaded()) {
                    AdsHelper.incrementClickCount();
                }
                finish();
            }
        }else {
            AdsHelper.showRedirectInterstitial(this,null,0, true, true);

        }
    }


    /**
     * Starts DoubleWallSetRunnable on a new thread only when both bitmaps are present and each has
     * a positive width and height. A call with one or neither ready does nothing.
     */
    public static void loadBitmapsIfReady(DoubleWallDetail activity) {
        if (activity.bitmap1 != null && activity.bitmap2 != null &&
                activity.bitmap1.getWidth() > 0 && activity.bitmap2.getWidth() > 0 &&
                activity.bitmap1.getHeight() > 0 && activity.bitmap2.getHeight() > 0) {

            new Thread(new DoubleWallSetRunnable(activity)).start();
        }
    }

    /**
     * True queues the animation again for the stored view and index. False ends any running set,
     * moves ll_img1 back to translation 0 and fades it back in over 400 ms. Any Exception or Error
     * on that path is logged and swallowed.
     */
    public void setAnimationActive(boolean isActive) {
        if (isActive) {
            if (animatedView != null && animationIndex >= 0) {
                scheduleAnimation(animatedView, animationIndex);
            }
        } else if (animatedView != null && animationIndex >= 0) {
            try {
                AnimatorSet animatorSet = this.animatorSet;
                if (animatorSet != null) {
                    // end() jumps the animators to their final values and fires their end
                    // callbacks, so the translation reset below is applied on top of a stopped
                    // set.
                    animatorSet.end();
                }

                View dateLayout = animatedView.findViewById(R.id.ll_img1);
                dateLayout.setTranslationY(0);
                ObjectAnimator.ofFloat(dateLayout, View.ALPHA, 0, 1).setDuration(400).start();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes any pending runnable so only one animation is queued at a time. Stores the view and
     * index for onResume, then runs after 1000 ms, doing nothing if the screen is paused by then.
     */
    public final void scheduleAnimation(View mainLayout, int index) {
        if (WellaFenApplication.mainHandler != null && pendingRunnable != null) {
            WellaFenApplication.mainHandler.removeCallbacks(pendingRunnable);
        }
        final View target = mainLayout;
        animatedView = mainLayout;
        animationIndex = index;
        // Assigning the field inside the call keeps it pointing at the runnable just posted, so
        // the next call can remove exactly that one.
        WellaFenApplication.mainHandler.postDelayed(pendingRunnable = new Runnable() {
            @Override
            public void run() {
                DoubleWallDetail activity = DoubleWallDetail.this;
                View view = target;
                if (!activity.isFinishing() && !activity.paused && view != null) {
                    boolean safe = false;
                    try {
                        if (!activity.isFinishing()) {
                            safe = true;
                        }
                    } catch (Exception e) {
                    }
                    if (safe) {
                        View dateLayout = view.findViewById(R.id.ll_img1);
                        // ll_img1 moves up by the animation_hight_detail dimension while fading
                        // from 1 to 0, both over 1000 ms and played together.
                        float h = activity.getResources().getDimension(R.dimen.animation_hight_detail);
                        final ObjectAnimator translationY = ObjectAnimator.ofFloat(dateLayout, View.TRANSLATION_Y, 0, -h).setDuration(1000L);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(dateLayout, View.ALPHA, 1, 0).setDuration(1000L);
                        // The previous set is cancelled so two sets never drive the same view at
                        // once.
                        if (animatorSet != null) {
                            animatorSet.cancel();
                        }
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(translationY, alpha);
                        animatorSet.addListener(new DoubleWallAnimationListener(activity, dateLayout));
                        animatorSet.start();
                    }
                }
            }
        }, 1000);

    }

}
