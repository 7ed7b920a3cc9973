/*
 * Edits edge-lighting settings for a live wallpaper as draft *_temp preferences, then copies them
 * to live keys once the user commits. onCreate binds seek bars, two switches and a five-column
 * colour grid to the draft keys, loads a medium-rectangle banner, and records the wallpaper active
 * at start. The apply button opens the system live-wallpaper preview with request code 200.
 * onActivityResult then calls applySettings, which writes the live keys, sets the static applied
 * flag and asks WellaFenApplication to set the wallpaper. Banner loading falls back through three
 * ad unit ids read from preferences, and adView2 is shared with the lifecycle methods and
 * ReloadAdRunnable.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule;

import views.ViewInflater;

import listeners.HighAdListener;
import listeners.SeekBarListener;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.helper.AdsHelper;

import app.util2.AppUtils;
import app.util2.WallpaperConstants;

import helpers.PrefsUtils;
import prefs.PrefsHelper;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.BaseActivity;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import model.ColorGradient;

import java.io.File;
import java.util.ArrayList;

import analytics.Analytics;

public class EdgeLightSettingsActivity extends BaseActivity {
    /**
     * Static, so it outlives a single activity instance. onCreate clears it only on a fresh start,
     * and onBackPressed picks its ad path from it.
     */
    public static boolean applied;
    public TextView applyButton;
    public LinearLayout notchSettings;
    public LinearLayout bgImageSettings;
    public PrefsHelper prefs2;
    public RecyclerView colorList;
    /**
     * Index into the colour grid that gets the selection ring. It is read from selected_color_temp
     * and clamped to at least 0 in onCreate.
     */
    public int selectedColorIndex = 0;
    /**
     * Wallpaper info captured in onCreate. It is null when the lookup throws or no live wallpaper
     * is set, and it is compared against the new wallpaper in onActivityResult.
     */
    public WallpaperInfo currentWallpaper;
    public TextView bgImageButton;
    /**
     * The AdMob banner currently in the container, if any. It is paused, resumed and destroyed
     * with the activity, and ReloadAdRunnable clears it after a failed load.
     */
    public AdView adView2;

    /**
     * Starts the bar at the stored int for key, or 0 when the key is absent, and hands the same
     * key to a SeekBarListener, so each bar is tied to that one preference.
     */
    public final void seekbar(int seekBarId, final String key) {
        SeekBar seekBar = (SeekBar) findViewById(seekBarId);
        seekBar.setProgress(prefs2.preferences.getInt(key, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this,  key));
    }

    /**
     * Last fallback banner: an AppLovin MREC on applovin_rect_banner_id. The whole rectangle area
     * is hidden when banners are disabled or that id is empty, so no empty frame is left on
     * screen.
     */
    public final void loadAppLovinBanner() {
        MaxAdView adView;

        if (!WellaFenApplication.isBannerAdEnabled()) {
            findViewById(R.id.rlRectangleMain).setVisibility(View.GONE);
            return;
        }

        FrameLayout adContainerView = findViewById(R.id.AdContainer);
        PrefsHelper prefsHelper = PrefsHelper.getInstance(this);
        String adId = prefsHelper.preferences.getString("applovin_rect_banner_id", "");
        if (!TextUtils.isEmpty(adId)) {
            Log.i("Rect Banner", "Rect Banner ::::::: Loading AppLovin");
            adView = new MaxAdView(adId, MaxAdFormat.MREC, this);
            adView.setListener(new com.applovin.mediation.MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(com.applovin.mediation.MaxAd maxAd) {
                    Log.i("Rect Banner", "Rect Banner ::::::: Loaded AppLovin");
                }

                @Override
                public void onAdLoadFailed(String s, com.applovin.mediation.MaxError maxError) {
                    Log.i("Rect Banner", "Rect Banner ::::::: FailToLoad AppLovin");
                }

                @Override
                public void onAdDisplayed(com.applovin.mediation.MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(com.applovin.mediation.MaxAd maxAd) {
                }

                @Override
                public void onAdClicked(com.applovin.mediation.MaxAd maxAd) {
                }

                @Override
                public void onAdExpanded(com.applovin.mediation.MaxAd maxAd) {
                }

                @Override
                public void onAdCollapsed(com.applovin.mediation.MaxAd maxAd) {
                }

                @Override
                public void onAdDisplayFailed(com.applovin.mediation.MaxAd maxAd, com.applovin.mediation.MaxError maxError) {
                }
            });
            // MREC is 300x250 dp; at a screen density of 2.0 this converts to 600x500 px for the
            // layout params.
            int widthPx = com.applovin.sdk.AppLovinSdkUtils.dpToPx(this, 300);
            int heightPx = com.applovin.sdk.AppLovinSdkUtils.dpToPx(this, 250);
            adView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
            // Empties the container first so only this banner is shown in it.
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
            adView.loadAd();
        } else {
            findViewById(R.id.rlRectangleMain).setVisibility(View.GONE);
        }
    }

    /**
     * Second banner choice after admob_rect_banner_id: an AdMob medium rectangle on
     * adx_rect_banner_id, whose load failures go through AdEventListener to the AppLovin banner.
     * An empty id goes straight to AppLovin. This method does not check isBannerAdEnabled itself
     * and relies on its caller having done so.
     */
    public final void loadMediumBanner() {

        FrameLayout adContainerView = findViewById(R.id.AdContainer);
        PrefsHelper prefsHelper = PrefsHelper.getInstance(this);
        String adId = prefsHelper.preferences.getString("adx_rect_banner_id", "");

        if (TextUtils.isEmpty(adId)) {
            loadAppLovinBanner();
        } else {
            Log.i("Rect Banner", "Rect Banner ::::::: Loading Medium");
            adView2 = new AdView(this);
            adView2.setAdUnitId(adId);
            adView2.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adContainerView.removeAllViews();
            adContainerView.addView(adView2);
            // The listener is attached before loadAd so the result of this request reaches
            // AdEventListener.
            adView2.setAdListener(new AdEventListener(this, adContainerView));
            adView2.loadAd(new AdRequest.Builder().build());
        }
    }



    // Copies every *_temp preference to its live key.
    public void applySettings() {
        // Each live key takes its draft value, or 0 when the draft was never written; for example,
        // cyclespeed_temp = 40 makes cyclespeed 40. All of these are written before setWallpaper
        // is called below.
        PrefsUtils.putInt(prefs2.preferences, "imagedesaturationunlocked", prefs2.preferences.getInt("imagedesaturationunlocked_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "imagevisibilitylocked", prefs2.preferences.getInt("imagevisibilitylocked_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "cyclespeed", prefs2.preferences.getInt("cyclespeed_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "notchfullnessbottom", prefs2.preferences.getInt("notchfullnessbottom_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "notchradiustop", prefs2.preferences.getInt("notchradiustop_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "notchradiusbottom", prefs2.preferences.getInt("notchradiusbottom_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "imagedesaturationlocked", prefs2.preferences.getInt("imagedesaturationlocked_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "selected_color", prefs2.preferences.getInt("selected_color_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "notchwidth", prefs2.preferences.getInt("notchwidth_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "bordersize", prefs2.preferences.getInt("bordersize_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "imagevisibilityunlocked", prefs2.preferences.getInt("imagevisibilityunlocked_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "notchheight", prefs2.preferences.getInt("notchheight_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "bordersizelockscreen", prefs2.preferences.getInt("bordersizelockscreen_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "radiusbottom", prefs2.preferences.getInt("radiusbottom_temp", 0));
        PrefsUtils.putInt(prefs2.preferences, "radiustop", prefs2.preferences.getInt("radiustop_temp", 0));

        // commit() writes synchronously, so the value is stored before the next step runs. An
        // absent draft turns the notch off.
        prefs2.preferences.edit().putBoolean("enablenotch", prefs2.preferences.getBoolean("enablenotch_temp", false)).commit();

        boolean enableImage = prefs2.preferences.getBoolean("enableimage_temp", false);
        prefs2.preferences.edit().putBoolean("enableimage", enableImage).commit();

        // hasnewimage is raised only when the image is enabled, and it is never cleared here.
        if(enableImage)
        {
            prefs2.preferences.edit().putBoolean("hasnewimage", enableImage).commit();
        }
        Analytics.logEvent("EdgeLighting", "Action", "Set");
        // Lets onBackPressed take the post-apply interstitial path.
        applied = true;
        WellaFenApplication.setWallpaper(WellaFenApplication.WALLPAPER_TYPE_BOTH,null);
    }

    // 200: live wallpaper preview, 1: background image picker.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the preview applies the settings at once.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            applySettings();
        } else if (requestCode == 200 && resultCode == RESULT_CANCELED) {
            // A cancelled preview still counts as applied when the active wallpaper is now
            // EdgeLightWallService and its class differs from the one recorded in onCreate. For
            // example, a static wallpaper at start (currentWallpaper null) followed by this
            // service afterwards applies the settings. If this service was already active at
            // start, nothing is applied. Errors from the lookup are ignored.
            try {
                WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
                if (info != null && (
                        (currentWallpaper == null ||
                                !currentWallpaper.getComponent().getClassName()
                                    .equals(info.getComponent().getClassName())) &&
                                info.getComponent().getClassName()
                                    .equals(EdgeLightWallService.class.getCanonicalName()))) {
                    applySettings();
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // The picked image Uri is handed to ActivityImageEdit through its static field, not
            // through the intent.
            Uri selectedImage = data.getData();
            ActivityImageEdit.imageUri = selectedImage;
            Intent intent = new Intent(this, ActivityImageEdit.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Before any apply, back goes through the redirect interstitial. After apply, a loaded
        // interstitial is shown with the click count and last-shown time reset; otherwise the
        // activity finishes.
        if (applied) {
            
            if (AdsHelper.getInstance(this).isAdLoaded()) {
                AdsHelper.resetAdClick();
                AdsHelper.lastAdShownTime = 0;
                AdsHelper.showInterstitialWithoutFinish(this, null, -1,true, true);
            } else {
               
                if (AdsHelper.getInstance(this).isAdLoaded()) {
                    AdsHelper.incrementClickCount();
                }
                finish();
            }
        } else {
            AdsHelper.showRedirectInterstitial(this, null, 0, true, true);
        }
    }

    /**
     * Widgets here are loaded from and bound to *_temp keys. In this class, the live keys change
     * only in applySettings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_settings);
        prefs2 = PrefsHelper.getInstance(this);
        selectedColorIndex = prefs2.preferences.getInt("selected_color_temp", 0);
        // A negative stored index is clamped to 0, so the first colour is highlighted.
        if (this.selectedColorIndex < 0) {
            this.selectedColorIndex = 0;
        }

        // A null bundle means a fresh start, so applied is cleared. On recreation with saved state
        // it keeps its value.
        if (savedInstanceState == null) {
            applied = false;
        }

        this.applyButton = (TextView) findViewById(R.id.btn_apply);
        this.notchSettings = (LinearLayout) findViewById(R.id.ll_notch_setting);
        this.bgImageSettings = (LinearLayout) findViewById(R.id.ll_bg_img_setting);
        this.bgImageButton = (TextView) findViewById(R.id.setBgImage);
        this.colorList = (RecyclerView) findViewById(R.id.rv_color_list);
        this.colorList.setHasFixedSize(true);
        // Five colours per row, taken from the short gradient palette.
        this.colorList.setLayoutManager(new GridLayoutManager(this, 5));
        this.colorList.setAdapter(new ColorAdapter(this, WallpaperConstants.shortGradientPalettes));

        // First banner choice: AdMob on admob_rect_banner_id with HighAdListener. An empty id
        // falls back to loadMediumBanner.
        if (WellaFenApplication.isBannerAdEnabled()) {
            FrameLayout adContainerView = findViewById(R.id.AdContainer);
            PrefsHelper prefsHelper = PrefsHelper.getInstance(this);
            String adId = prefsHelper.preferences.getString("admob_rect_banner_id", "");
            if (TextUtils.isEmpty(adId)) {
                loadMediumBanner();
            } else {
                Log.i("Rect Banner", "Rect Banner ::::::: Loading High");
                adView2 = new AdView(this);
                adView2.setAdUnitId(adId);
                adView2.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adContainerView.removeAllViews();
                adContainerView.addView(adView2);
                adView2.setAdListener(new HighAdListener(this, adContainerView));
                adView2.loadAd(new AdRequest.Builder().build());
            }
        } else {
            findViewById(R.id.rlRectangleMain).setVisibility(View.GONE);
        }

        // Each bar edits one draft key, and applySettings copies each of these to its matching
        // live key.
        seekbar(R.id.seekBarSpeed, "cyclespeed_temp");
        seekbar(R.id.seekBarBorderSize, "bordersize_temp");
        seekbar(R.id.seekBarBorderSizeLockscreen, "bordersizelockscreen_temp");
        seekbar(R.id.seekBarRadiusBottom, "radiusbottom_temp");
        seekbar(R.id.seekBarRadiusTop, "radiustop_temp");
        seekbar(R.id.seekBarNotchWidth, "notchwidth_temp");
        seekbar(R.id.seekBarNotchHeight, "notchheight_temp");
        seekbar(R.id.seekBarNotchRadiusTop, "notchradiustop_temp");
        seekbar(R.id.seekBarNotchRadiusBottom, "notchradiusbottom_temp");
        seekbar(R.id.seekBarNotchFullness, "notchfullnessbottom_temp");
        seekbar(R.id.seekBarVisibilityLocked, "imagevisibilitylocked_temp");
        seekbar(R.id.seekBarVisibilityUnlocked, "imagevisibilityunlocked_temp");
        seekbar(R.id.seekBarDesaturationLocked, "imagedesaturationlocked_temp");
        seekbar(R.id.seekBarDesaturationUnlocked, "imagedesaturationunlocked_temp");

        SwitchCompat notchSwitch = (SwitchCompat) findViewById(R.id.switchNotch);
        notchSwitch.setChecked(prefs2.preferences.getBoolean("enablenotch_temp", false));
        // Panel visibility is set from the stored state before the listener is attached, so this
        // initial setChecked triggers no write.
        if (notchSwitch.isChecked()) {
            notchSettings.setVisibility(View.VISIBLE);
        } else {
            notchSettings.setVisibility(View.GONE);
        }
        notchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The notch draft is stored on every toggle, with no precondition.
                prefs2.preferences.edit().putBoolean("enablenotch_temp", isChecked).commit();
                if (isChecked) {
                    notchSettings.setVisibility(View.VISIBLE);
                } else {
                    notchSettings.setVisibility(View.GONE);
                }
            }
        });

        SwitchCompat imageSwitch = (SwitchCompat) findViewById(R.id.switchImage);
        imageSwitch.setChecked(prefs2.preferences.getBoolean("enableimage_temp", false));
        if (imageSwitch.isChecked()) {
            bgImageSettings.setVisibility(View.VISIBLE);
        } else {
            bgImageSettings.setVisibility(View.GONE);
        }
        imageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    bgImageSettings.setVisibility(View.VISIBLE);
                } else {
                    bgImageSettings.setVisibility(View.GONE);
                }

                // Turning the image on with no bg.png in the app files directory opens the image
                // picker and returns before storing the draft. enableimage_temp therefore keeps
                // its old value until an image exists. Turning the switch off always reaches the
                // write below.
                if(isChecked) {
                    File file = new File(getFilesDir() + File.separator + "bg.png");

                    if (!file.exists()) {

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select image"), 1);

                        Toast.makeText(EdgeLightSettingsActivity.this, "Please select an image first.", Toast.LENGTH_LONG).show();

                        return;
                    }
                }

                prefs2.preferences.edit().putBoolean("enableimage_temp", isChecked).commit();
            }
        });

        bgImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent();
                pickPhoto.setType("image/*");
                pickPhoto.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(pickPhoto, "Select image"), 1);
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the activity is finishing.
                if (EdgeLightSettingsActivity.this.isFinishing()) {
                    return;
                }
                try {
                    // Opens the system live-wallpaper preview preset to EdgeLightWallService. Its
                    // result comes back to onActivityResult as request 200.
                    Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(EdgeLightSettingsActivity.this, EdgeLightWallService.class));
                    EdgeLightSettingsActivity.this.startActivityForResult(intent, 200);
                    Analytics.logEvent("EdgeLighting", "Action", "Open");

                    AdsHelper.incrementClickCount();
                } catch (Error | Exception e) {
                    AppUtils.showToast(EdgeLightSettingsActivity.this, "Error in opening preview page.");
                }
            }
        });


        try {
            // Recorded once per creation, before any apply, as the baseline for the
            // cancelled-preview check.
            currentWallpaper = WallpaperManager.getInstance(this).getWallpaperInfo();
        } catch (Exception e) {}

        Analytics.logEvent("EdgeLighting", "Action", "OpenScreen");

        // Lets the window lay out beyond the screen's decor limits.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,  WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onPause() {
        // adView2 is null when AppLovin or no banner is in use, or after ReloadAdRunnable has
        // cleared it.
        if (adView2 != null) {
            adView2.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView2 != null) {
            adView2.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (adView2 != null) {
            adView2.destroy();
            // Nulled so that any later reference to adView2 does not reach a destroyed view.
            adView2 = null;
        }
        super.onDestroy();
    }

    /**
     * Grid adapter over a list of ColorGradient. The selection state lives in the outer activity's
     * selectedColorIndex, not in the adapter.
     */
    public class ColorAdapter extends RecyclerView.Adapter {
        public ArrayList<ColorGradient> colors;
        public final EdgeLightSettingsActivity activity = EdgeLightSettingsActivity.this;

        public ColorAdapter(Context context, ArrayList<ColorGradient> colors) {
            this.colors = colors;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(ViewInflater.inflate(parent, R.layout.edge_item_color, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ColorViewHolder colorHolder = (ColorViewHolder) holder;
            // The item's ColorGradient is kept as the view's tag.
            colorHolder.itemView.setTag(this.colors.get(position));
            ColorGradient gradient = this.colors.get(position);
            // The gradient runs top to bottom through the palette's colours, and a 140 px corner
            // radius rounds the swatch.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradient.colors);
            gradientDrawable.setCornerRadius(140.0f);
            colorHolder.colorImage.setImageDrawable(gradientDrawable);

            // Only the position equal to selectedColorIndex gets the ic_circle background. Other
            // positions are reset to transparent because holders are recycled and may still carry
            // an old ring.
            if (EdgeLightSettingsActivity.this.selectedColorIndex == position) {
                colorHolder.colorImage.setBackground(EdgeLightSettingsActivity.this.getResources().getDrawable(R.drawable.ic_circle));
            } else {
                colorHolder.colorImage.setBackgroundColor(Color.TRANSPARENT);
            }
            // A new listener is created on each bind and carries the current position.
            colorHolder.colorImage.setOnClickListener(new ColorClickListener(this,  position));
        }

        @Override
        public int getItemCount() {
            return this.colors.size();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            public ImageView colorImage;

           
            public ColorViewHolder(View itemView) {
                super(itemView);
                this.colorImage = (ImageView) itemView.findViewById(R.id.imv_color);
            }
        }
    }
}
