/*
 * Dialog button handler that restarts the splash screen. It launches a new SplashActivity carrying
 * the current intent's extras, if there are any, and finishes the current one.
 */
package app.ui.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;

public class RestartClickListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;

    public RestartClickListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this.activity, SplashActivity.class);
        Bundle extras = this.activity.getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        this.activity.startActivity(intent);
        // Finishing after the launch removes the old instance, so Back does not return to it.
        this.activity.finish();
    }
}
