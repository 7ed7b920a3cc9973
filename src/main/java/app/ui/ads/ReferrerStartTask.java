/*
 * Decides whether the install referrer still has to be fetched. With no saved referrer id it opens
 * an InstallReferrerClient and leaves the next step to ReferrerCallback; otherwise it calls
 * fetchWallpaperList at once.
 */
package app.ui.ads;

import android.text.TextUtils;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;
import com.android.installreferrer.api.InstallReferrerClient;

import java.util.Objects;

public class ReferrerStartTask implements Runnable {
    public final SplashActivity activity;

    public ReferrerStartTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.isFinishing()) return;
        SplashActivity splashActivity = this.activity;
        Objects.requireNonNull(splashActivity);
        try {
            if (TextUtils.isEmpty(splashActivity.prefs.getReferrerId())) {
                splashActivity.referrerClient = InstallReferrerClient.newBuilder(splashActivity).build();
                splashActivity.referrerClient.startConnection(new ReferrerCallback(splashActivity));
                // Returns here because ReferrerCallback calls fetchWallpaperList itself, so
                // falling through would load the list twice.
                return;
            }
            splashActivity.fetchWallpaperList();
        } catch (Exception e) {
            splashActivity.fetchWallpaperList();
        }
    }
}
