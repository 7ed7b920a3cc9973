/*
 * Screen that previews the wallpaper passed as "wall_pkg" and then applies, shares or saves it.
 * onCreate checks the extras, prepares a download HUD, loads the thumbnail with Glide through a
 * WallSetImageListener, and wires the confirm button to WallSetOptionsClickListener. The static
 * helpers take the activity as a parameter. applyWallpaper handles a chosen mode, and for home,
 * lock or both it loads a screen-sized bitmap through WallSetBitmapListener. saveBitmap hands a
 * usable bitmap to WallpaperApplyTask on a new thread, and dismissApplyHud closes the applying
 * HUD. HUD calls are guarded by activityRef4 against an activity that is gone or finishing.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.kaopiz.kprogresshud.KProgressHUD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;

import app.ui.ads.WallSetImageListener;
import app.ui.ads.WallSetOptionsClickListener;
import app.ui.ads.WallSetBitmapListener;
import app.ui.ads.WallpaperApplyTask;
import androidx.core.content.FileProvider;
import app.util2.AppUtils;
import model.WallpaperItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WallSetActivity extends BaseActivity
{
	public WallpaperItem wallpaperPackage = null;
	public String originalDestination = null;

	/**
	 * Mode codes compared in applyWallpaper. Modes 1 (home), 2 (lock) and 3 (both) load through
	 * Glide, 4 opens a "Set as:" chooser and 5 only shows a toast. Any other value does nothing.
	 */
	public int modeHome = 1;
	public int modeLock = 2;
	public int modeBoth = 3;
	public int modeShare = 4;
	public int modeSave = 5;

	/**
	 * Weak self-reference set in onCreate and checked before any HUD is created, shown or
	 * dismissed.
	 */
	public WeakReference<Activity> activityRef4;
	public KProgressHUD downloadHud;
	public KProgressHUD applyHud;
	/**
	 * Item passed to WellaFenApplication.setWallpaper(0, ...) when a home, lock, both or share
	 * action starts.
	 */
	public WallpaperItem pendingWallpaper;

	public static void saveBitmap(final WallSetActivity activity, Bitmap bitmap, final int mode, final boolean fromStore)
	{
		// Only a bitmap with positive width and height is handed to a background thread. Otherwise
		// only the apply HUD is dismissed, and only while the activity is alive and not
		// finishing.
		if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
		{
			Thread t = new Thread(new WallpaperApplyTask(activity, mode, bitmap));
			t.start();
		}
		else
		{
			if (activity.activityRef4 != null && activity.activityRef4.get() != null && !activity.activityRef4.get().isFinishing())
			{
				if (activity.applyHud != null && activity.applyHud.isShowing())
				{
					activity.applyHud.dismiss();
				}
			}
		}
	}

	public static void applyWallpaper(WallSetActivity activity, final String imagePath, int mode, boolean fromStore)
	{
		// Home, lock and both share one path. Only the mode handed to the listener differs.
		if (mode == activity.modeHome || mode == activity.modeLock || mode == activity.modeBoth)
		{
			if (activity.activityRef4 != null && activity.activityRef4.get() != null && !activity.activityRef4.get().isFinishing())
			{
				Context context = activity.activityRef4.get();

				activity.applyHud = new KProgressHUD(context);
				activity.applyHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
				activity.applyHud.setCancellable(false);
				activity.applyHud.setLabel("Applying Wallpaper...");
				activity.applyHud.show();
			}

			// size the bitmap to the full screen when the screen is portrait
			RequestOptions options = new RequestOptions();
			// Example: width 1080 and a real height of 2400 give override(1080, 2400). If the real
			// height reads as 0 or less, heightPixels plus the navigation bar height is used
			// instead, e.g. 2280 + 120 = 2400. A size whose height is not greater than its width
			// keeps the default options, with no override.
			if (WellaFenApplication.instance != null)
			{
				DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				int navHeight = AppUtils.getRealScreenHeight(activity);
				if(navHeight <= 0)
				{
					navHeight = metrics.heightPixels + AppUtils.getNavigationBarHeight(activity.getApplicationContext());
				}
				if (width > 0 && navHeight > 0 && navHeight > width)
				{
					options = new RequestOptions().override(width, navHeight);
				}
			}

			// Recorded before the load starts, so it is set even if the bitmap load later fails.
			WellaFenApplication.setWallpaper(0, activity.pendingWallpaper);

			RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
			requestBuilder.load(imagePath);
			// centerCrop scales the image to fill the requested size and crops the edges that
			// overflow.
			RequestBuilder<Bitmap> bitmapRequest = requestBuilder.apply(options).centerCrop();

			WallSetBitmapListener listener = new WallSetBitmapListener(activity, mode, fromStore);
			// register the listener as the only one and start the request
			bitmapRequest.listener(listener);
			// submit() loads the bitmap asynchronously without a view target. The outcome goes to
			// the listener registered just above.
			bitmapRequest.submit();
		}
		else if (mode == activity.modeShare)
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				activity.startActivity(Intent.createChooser(intent, "Set as:"));

				WellaFenApplication.setWallpaper(0, activity.pendingWallpaper);
			}
			catch (Exception e)
			{
				try
				{
					String packageName = activity.getPackageName();
					// The authority is the package name plus ".provider", and it must match a
					// FileProvider declared for that authority. Any failure in this retry is
					// swallowed, and no chooser appears.
					String authority = packageName + ".provider";

					File imageFile = new File(imagePath);

					Uri contentUri = FileProvider.getUriForFile(activity, authority, imageFile);
					
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					activity.startActivity(Intent.createChooser(intent, "Set as:"));

					WellaFenApplication.setWallpaper(0, activity.pendingWallpaper);
				}
				catch (Exception ex)
				{
				}
			}
		}
		else if (mode == activity.modeSave)
		{
			// fromStore picks the message: true reports that the image was already saved in the
			// gallery.
			if(fromStore)
				AppUtils.showToast(activity, "Wallpaper already saved in Gallery");
			else
				AppUtils.showToast(activity, "Wallpaper saved successfully.");
		}
	}

	/**
	 * Sets applyHud to null after dismissing it, so repeated calls do nothing. If the activity is
	 * gone or finishing, the HUD is left as it is.
	 */
	public static void dismissApplyHud(WallSetActivity activity)
	{
		if (activity.activityRef4 != null && activity.activityRef4.get() != null && !activity.activityRef4.get().isFinishing())
		{
			if (activity.applyHud != null && activity.applyHud.isShowing())
			{
				activity.applyHud.dismiss();
				activity.applyHud = null;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.activityRef4 = new WeakReference<>(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.screen_wall_set_detail);

		Bundle bundle = getIntent().getExtras();
		// Without extras or a "wall_pkg" item the screen closes at once. The return stops the rest
		// of onCreate from running on a finishing activity.
		if (bundle == null)
		{ 
            finish();
			return; 
		}
		if (bundle.containsKey("wall_pkg"))
		{
			wallpaperPackage = (WallpaperItem) bundle.getSerializable("wall_pkg");
		}
		if (wallpaperPackage == null)
		{
			finish();
			return;
		}
		if (bundle.containsKey("dst_org"))
		{
			// "dst_org" is optional, so originalDestination stays null when it is absent.
			originalDestination = bundle.getString("dst_org", "");
		}
		
		try
		{
			// The SHORT_EDGES cutout mode exists from API 28, which the version check guards, and
			// lets the window draw into the display cutout area.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			{
				getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
		}
        catch (Exception e){}

		if (activityRef4 != null && activityRef4.get() != null && !activityRef4.get().isFinishing())
		{
			Context context = activityRef4.get();

			// A determinate bar running from 0 to 100 for download progress. It is only created
			// here, not shown.
			downloadHud = new KProgressHUD(context);
			downloadHud.setStyle(KProgressHUD.Style.BAR_DETERMINATE);
			downloadHud.setDimAmount(0.5f);
			downloadHud.setLabel("Downloading");
			downloadHud.setCancellable(false);
			downloadHud.setMaxProgress(100);
		}

		// The preview loads from the item's url field.
		String thumbImageUrl = wallpaperPackage.url;

		final String url = wallpaperPackage.link;


		ImageView ivFullImg = (ImageView) findViewById(R.id.ivFullImg);


		// Uses the application context, so the request is not tied to this activity's lifecycle.
		// WallSetImageListener receives ivFullImg along with the result.
		RequestBuilder<Bitmap> thumbRequest = Glide.with(getApplicationContext()).asBitmap();
		thumbRequest.load(thumbImageUrl);

		WallSetImageListener imageListener = new WallSetImageListener(this, ivFullImg);
		// register the listener as the only one and start the request
		thumbRequest.listener(imageListener);
		thumbRequest.submit();

		findViewById(R.id.btnConfirm).setOnClickListener(new WallSetOptionsClickListener(this));
	}
}
