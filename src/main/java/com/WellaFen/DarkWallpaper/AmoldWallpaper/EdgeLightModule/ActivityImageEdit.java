/*
 * Crops a picked image to the screen's aspect ratio, then saves it as a scaled PNG in app storage
 * and flags it for the edge-light preview. onCreate loads the static imageUri into the crop view.
 * The done button takes the crop and hands it to ImageSaveTask. The task writes the file off the
 * main thread, then sets the "_temp" image flags and closes the screen.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.EdgeLightModule;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.black.wallpaper.amold.dark.wallpaper.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util2.AppUtils;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.BaseActivity;
import prefs.PrefsHelper;

public class ActivityImageEdit extends BaseActivity {
    /**
     * Static and read once in onCreate, so a caller must set it before starting this activity.
     */
    public static Uri imageUri;
    public Bitmap croppedBitmap;
    public CropImageView cropView;
    public PrefsHelper prefs;
    public int targetHeight, targetWidth;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edge_activity_crop);
        prefs = PrefsHelper.getInstance(this);
        cropView = findViewById(R.id.cropView);
        cropView.setImageUriAsync(imageUri);
        int screenWidth = AppUtils.getScreenWidth(this);
        int screenHeight = AppUtils.getScreenHeight(this);
        // Locks the crop frame to the screen's shape; a 1080x2340 screen gives a frame of that
        // ratio whatever the picture's size.
        cropView.setAspectRatio(screenWidth, screenHeight);
        cropView.setFixedAspectRatio(true);
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.rotate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropView.setRotatedDegrees(cropView.getRotatedDegrees() + 90);
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // These two values become the saved bitmap's size, so the stored image matches the screen
        // rather than the crop's own resolution.
        targetHeight = AppUtils.getScreenHeight(this);
        targetWidth = metrics.widthPixels;
        ((ImageView) findViewById(R.id.ivDone)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                croppedBitmap = cropView.getCroppedImage();
                // Until the picked image has loaded there is nothing to crop or save.
                if (croppedBitmap == null) {
                    return;
                }
                new ImageSaveTask().execute();
            }
        });
    }

    public class ImageSaveTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;
        /**
         * Set only by doInBackground and read in onPostExecute, which decides whether the
         * preference flags are written.
         */
        public boolean failed;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityImageEdit.this);
            progressDialog.setMessage("Set Image.....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Each save overwrites the same bg.png in the app's private files directory.
            String path = getFilesDir() + File.separator + "bg.png";
            try (FileOutputStream out = new FileOutputStream(new File(path))) {
                // Tall screens get 200 extra pixels each way; for example 1080x2400 is saved as
                // 1280x2600.
                if (targetHeight >= 1900) {
                    targetWidth += 200;
                    targetHeight += 200;
                }
                Bitmap.createScaledBitmap(croppedBitmap, targetWidth, targetHeight, true)
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // After an IOException the file was not written, so the image flags stay as they were.
            if (!failed) {
                // The preview listens for "hasnewimage" plus its key suffix, clears that flag and
                // reloads the bitmap, while "enableimage_temp" makes it draw the image.
                prefs.preferences.edit().putBoolean("enableimage_temp", true).putBoolean("hasnewimage_temp", true).commit();
            }
            progressDialog.dismiss();
            // Runs whether or not the save worked, so the editor always closes after the task.
            onBackPressed();
        }
    }
}
