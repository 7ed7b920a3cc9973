/*
 * Screen that helps the user exempt the app from battery optimization. On create it hides the
 * battery section when the app is already exempt and sets up the button through
 * refreshOptimizationButton. That method either disables the button or attaches a click handler
 * that opens a vendor screen or the standard system request, both with request code 1113.
 * onActivityResult then rechecks the exemption and refreshes the button. When the app is still not
 * exempt, the recheck waits three seconds behind a progress dialog. The static settingsOpened flag
 * decides whether a 1113 result is rechecked at all.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;

import app.ui.ads.BannerAdsActivity;
import app.util2.AppUtils;
import analytics.Analytics;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class WallNotWorkingActivity extends BannerAdsActivity
{
    /**
     * Obtained in onCreate. onActivityResult and refreshOptimizationButton use it without a null
     * check, so they depend on onCreate having run first.
     */
    public PowerManager powerManager ;
    public Button disableButton;
    /**
     * Holds the dialog only while a delayed recheck is pending. The delayed runnable dismisses it
     * and sets it to null, and onDestroy dismisses it if it is still showing.
     */
    public ProgressDialog progressDialog ;
    /**
     * Static, so every instance shares it. The click handler resets it to false and sets it true
     * only when launching the vendor screen throws; the fallback request clears it again, so its
     * own result is rechecked. While true, the next 1113 result is consumed without a recheck and
     * the flag is cleared.
     */
    public static boolean settingsOpened ;
    /**
     * Weak self-reference that is checked before the dialog is shown or dismissed.
     */
    public WeakReference<Activity> activityRef;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult","onActivityResult : Step 1");
        // Results with other request codes get only the superclass call and the log line.
        if (requestCode == 1113)
        {
            if(!settingsOpened)
            {
                // If the app is still not exempt right after returning, a blocking, non-cancelable
                // dialog is shown and the check is repeated later instead of at once.
                if (!powerManager.isIgnoringBatteryOptimizations(getPackageName()))
                {
                    if (this.activityRef != null && this.activityRef.get() != null) {
                        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
                        progressDialog.setMessage("Checking Option...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                    // give the system time to apply the change before checking again
                    WellaFenApplication.mainHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The dialog is dismissed only while the activity reference still
                            // resolves, but the button is refreshed either way.
                            if (activityRef != null && activityRef.get() != null)
                            {
                                if (progressDialog != null && progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                            if (requestCode == 1113)
                            {
                                refreshOptimizationButton();
                            }
                        }
                    }, 3000);
                    Log.i("onActivityResult","onActivityResult : Step 5 Optimize OFF");
                }
                else
                {
                    // The app is already exempt, so the button is refreshed at once, which
                    // disables it.
                    Log.i("onActivityResult","onActivityResult : Step 6 Optimize ON");
                    if (requestCode == 1113)
                    {
                        refreshOptimizationButton();
                    }
                }
            }
            else
            {
                settingsOpened = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wall_not_working);

        disableButton = findViewById(R.id.btnDisableOptimization);
        activityRef = new WeakReference<>(this);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // If the app is exempt at start, the whole battery section is hidden. The button is still
        // set up by the refresh at the end of onCreate.
        if (powerManager.isIgnoringBatteryOptimizations(getPackageName()))
        {
            findViewById(R.id.llBatteryOptimization).setVisibility(View.GONE);
        }


        ImageView ivBackArrow = findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Analytics.logEvent("WallNotWorking","Action","Open");

        // Runs last, after the view and power manager are ready, so the button matches the current
        // exemption status.
        refreshOptimizationButton();
    }

    /**
     * The delayed runnable keeps this activity reachable, so a checking dialog still up when the
     * activity goes (for example on rotation) is dismissed here with its window.
     */
    @Override
    public void onDestroy()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The action-bar home item closes the screen like the back arrow. Any other item goes to
        // the superclass.
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the button from the exemption status at the moment of the call. An exempt app gets a
     * disabled button with no listener. Otherwise a new click listener replaces any earlier one.
     * It is called from onCreate and after each 1113 result.
     */
    public final void refreshOptimizationButton()
    {
        if (powerManager.isIgnoringBatteryOptimizations(getPackageName()))
        {
            disableButton.setText("Battery Optimization Disabled");
            disableButton.setEnabled(false);
            disableButton.setOnClickListener(null);

            Log.i("onActivityResult","onActivityResult : Step 5 Optimize ON");
        }
        else
        {
            Log.i("onActivityResult","onActivityResult : Step 6 Optimize OFF");

            disableButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Cleared on each click, so a flag left by an earlier attempt cannot swallow
                    // this attempt's result.
                    settingsOpened = false;
                    WallNotWorkingActivity activity = WallNotWorkingActivity.this;

                    // The manufacturer is lower-cased with Locale.ROOT, so the match does not
                    // depend on the device language; in some locales, such as Turkish, letters
                    // case-map differently.
                    boolean isXiaomi = "xiaomi".equals(android.os.Build.MANUFACTURER.toLowerCase(Locale.ROOT));

                    boolean success = false;
                    if (isXiaomi)
                    {
                        try
                        {
                            String packageName = activity.getPackageName();

                            Intent settingsIntent = new Intent();
                            // Explicit component for the vendor's hidden-apps screen, passed the
                            // app's package name and display label as extras.
                            settingsIntent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                            settingsIntent.putExtra("package_name", packageName);
                            settingsIntent.putExtra("package_label", activity.getResources().getText(R.string.app_name_display));

                            PackageManager packageManager = activity.getPackageManager();
                            // resolveActivity returns null when no such activity is installed.
                            // success then stays false without any exception, and the standard
                            // request below is used instead.
                            if (settingsIntent.resolveActivity(packageManager) != null)
                            {
                                activity.startActivityForResult(settingsIntent, 1113);
                                // Tells the user which option to pick on the vendor screen.
                                AppUtils.showToastDuration(activity, "Select First Option 'No Restrictions'", true);
                                settingsOpened = false;

                                success = true;
                            }
                        }
                        catch (Exception e)
                        {
                            // success stays false here, so the standard request below still
                            // starts.
                            settingsOpened = true;
                            e.printStackTrace();
                        }
                    }

                    // Reached on devices from other makers, when the vendor screen does not
                    // resolve, or after launching it threw.
                    if (!success)
                    {
                        Intent intent = new Intent();
                        // This action with a "package:" URI, here "package:" plus
                        // getPackageName(), asks the system to show the exemption dialog for this
                        // app.
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // This request's result is the one to recheck.
                        settingsOpened = false;
                        activity.startActivityForResult(intent, 1113);
                    }
                }
            });
        }
    }

}
