/*
 * Reads the install referrer once the connection setup finishes, decodes it, stores it as the
 * referrer id if none is saved yet, and logs a coarse source label. responseCode is not checked.
 * Any Exception or Error along the way is swallowed, so every call ends in fetchWallpaperList.
 */
package app.ui.ads;

import android.text.TextUtils;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.net.URLDecoder;

public class ReferrerCallback implements InstallReferrerStateListener {
    public final SplashActivity activity;

    public ReferrerCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        String referrer;
        try {
            referrer = this.activity.referrerClient.getInstallReferrer().getInstallReferrer();
            String str;
            try {
                str = URLDecoder.decode(referrer, "UTF-8");
            } catch (Exception e) {
                // an undecodable or missing referrer is skipped, and the list still loads
                str = null;
            }
            if (str != null && !str.equals("")) {
                // An id that is already saved is kept, so only the first referrer seen is stored.
                if (TextUtils.isEmpty(this.activity.prefs.getReferrerId())) {
                    this.activity.prefs.preferences.edit().putString("ReferrerId", str).commit();
                }
                analytics.Analytics.logEvent("ReferrerDetails", "Value", sourceName(str));
            }
            // The connection is ended only on the success path; if an exception is thrown earlier,
            // this line is skipped.
            this.activity.referrerClient.endConnection();
        } catch (Exception e) {
            // go on to load the list without referrer details
        } catch (Error unused) {
        }
        SplashActivity splashActivity = this.activity;
        splashActivity.fetchWallpaperList();
    }

    /**
     * Maps a decoded referrer to a label by the first substring that matches, in this order. For
     * example, a string holding both "organic" and "gclid" gives "Organic". An unmatched string of
     * 30 chars is cut to its first 21 chars, while one of 22 or fewer becomes "Other".
     */
    public static String sourceName(String str) {
        String value = "Other";
        if (str.contains("organic")) {
            value = "Organic";
        } else if (str.contains("not set")) {
            value = "Not Set";
        } else if (str.contains("adsplayload")) {
            value = "Ads playload";
        } else if (str.contains("gclid")) {
            value = "Paid";
        } else if (str.length() > 22) {
            value = str.substring(0, 21);
        }
        return value;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
