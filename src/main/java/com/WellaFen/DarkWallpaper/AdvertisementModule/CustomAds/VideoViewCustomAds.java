/*
 * Shows one custom ad as a card that fills its views from WellaFenApplication.loadAdData() while
 * it is being constructed. If the ad's video file is already on disk, the card shows it through
 * Glide as an animated image. Otherwise it shows the static image and registers a local receiver
 * for "VIDEO_DOWNLOADED_COMPLETE"; when that broadcast arrives, the receiver binds the card again
 * and unregisters itself. The install button and the category area both send clicks to openLink,
 * which tries three ways of opening the link in turn. Detaching the view also unregisters the
 * receiver.
 */
package com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAds;

import com.bumptech.glide.request.RequestOptions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;

import model.AdItem;

import app.util2.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import imageloading.GlideOptions;

import analytics.Analytics;

import java.io.File;

/**
 * Ad card that inflates list_item_advertise and binds the ad from
 * WellaFenApplication.loadAdData() while it is being constructed.
 */
public class VideoViewCustomAds extends RelativeLayout {

    /**
     * The constructor looks these views up once. bind uses titleView, categoryLayout and
     * categoryImage without null checks, so it must only run after they are set.
     */
    public TextView titleView;
    public RelativeLayout categoryLayout;
    public ImageView categoryImage;
    public Button installButton;
    public ImageView iconImage;
    public View gradientView;

    public static final int NO_CODE = 0;

    public VideoViewCustomAds(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the layout to this view, so the lookups below search
        // the children that were just inflated.
        View rootView = inflate(context, R.layout.list_item_advertise, this);
        installButton = rootView.findViewById(R.id.installBtn);
        titleView = rootView.findViewById(R.id.tvTitle);
        titleView.setSelected(true);
        categoryLayout = rootView.findViewById(R.id.ll_category);
        gradientView = rootView.findViewById(R.id.view_gradiant);
        categoryImage = rootView.findViewById(R.id.img_cat);
        iconImage = rootView.findViewById(R.id.ivIcon);

        // Binding here makes the card show whatever ad data the application holds at inflation
        // time; a null ad hides the card's container instead.
        bind(context, WellaFenApplication.loadAdData());
    }

    // Tries the Play Store first, then Chrome, then any app that can open the link
    public static void openLink(Context context, String link) {

        // The click is logged before any launch is tried, so it is counted even when every attempt
        // fails and the toast is shown.
        Analytics.logEvent("CustomAds", "Action",  "Click");
        boolean launched = false;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Only links that contain the Play host go to the Play Store package first. If that
            // app is missing, startActivity throws, the empty catch swallows it and launched stays
            // false.
            if (link.contains("play.google.com")) {
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
                launched = true;
            }
        } catch (Exception e) {

        }

        if (!launched) {
            try {
                // Each attempt builds a new intent, so the package set on the previous attempt is
                // not carried over.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                intent.setPackage("com.android.chrome");
                context.startActivity(intent);
                launched = true;
            } catch (Exception e) {
            }
        }

        if (!launched) {
            try {
                // With no package set, the system resolves any installed handler. Example: a store
                // link on a device with neither the Play Store nor Chrome fails twice, then opens
                // here in whatever browser handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                context.startActivity(intent);
                launched = true;
            } catch (Exception e) {
            }
        }

        if (!launched) {
            AppUtils.showToast(context, "Error in opening. Please try again later");
        }
    }


    public void bind(Context context, final AdItem ad) {
        if (ad != null) {

            WellaFenApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("CustomAdsWidth", "CustomAdsWidth : "+categoryLayout.getWidth()+"");
                    } catch (Exception e) {

                    }
                }
            });

            // The image URL gates the whole media block: when it is empty, the icon is not loaded
            // either and the category image gets the placeholder.
            if (!TextUtils.isEmpty(ad.imageUrl)) {

                Glide.with(context).load(ad.iconUrl).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(iconImage);


                // The cached video's path is the custom-ad video folder plus the file name taken
                // from the video URL, so an existing file means the download has already finished.
                String videoFileName = AppUtils.getFileNameFromUrl(ad.videoUrl);
                String videoFullPath = AppUtils.getCustomAdVideosPath() + "/" + videoFileName;
                File file = new File(videoFullPath);

                if (file.exists()) {
                    // Once the file is on disk no rebind is needed, so any receiver left from an
                    // earlier bind is dropped before the file is loaded as an animated image.
                    unregisterReceiver();
                    Glide.with(context).asGif().load(videoFullPath).transition(GlideOptions.defaultOptions()).into(categoryImage);
                } else {
                    // Rebind once the ad video has been downloaded
                    try {
                        LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver,
                                new IntentFilter("VIDEO_DOWNLOADED_COMPLETE"));
                    } catch (Exception e){

                    }
                    // The static image stays in place until the download broadcast triggers a
                    // rebind.
                    Glide.with(context).load(ad.imageUrl).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(categoryImage);
                }


            } else {
                categoryImage.setImageResource(R.drawable.placeholder);
            }

            titleView.setText(ad.title);

            String appLink = ad.link;
            // INVISIBLE rather than GONE keeps the button's space, so the card's layout stays the
            // same for ads with and without a "/store/" link.
            if (!TextUtils.isEmpty(appLink) && appLink.contains("/store/")) {
                installButton.setVisibility(View.VISIBLE);
            } else {
                installButton.setVisibility(View.INVISIBLE);
            }

            if (installButton != null) {
                // The listeners capture this ad, so a later bind replaces them with listeners for
                // the newer ad.
                installButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLink(context, ad.link);
                    }
                });
            }

            categoryLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLink(context, ad.link);
                }
            });

        } else {
            // With no ad, only the inner container is set GONE; this view stays attached but takes
            // no space.
            findViewById(R.id.llCustomAds).setVisibility(View.GONE);
        }
    }


    /**
     * Binds again with fresh ad data when the download broadcast arrives, ignoring any error, then
     * unregisters, so each registration leads to at most one rebind.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                bind(getContext(), WellaFenApplication.loadAdData());
            } catch (Exception e){

            }
            unregisterReceiver();
        }
    };

    /**
     * Exceptions are swallowed, so callers may use this whether or not the receiver is currently
     * registered.
     */
    public final void unregisterReceiver(){
        try {
            if (downloadReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e){
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering on detach stops a later download from rebinding a view that is no longer
        // shown, and drops the broadcast manager's reference to this receiver.
        unregisterReceiver();

    }
}
