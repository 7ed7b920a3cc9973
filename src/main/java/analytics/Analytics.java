/*
 * Sends events to Firebase Analytics through an instance cached on the application, and logs one
 * event when the ironSource start-up ends.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.sdk.InitializationListener;

/**
 * Logs the app's events to Firebase Analytics; also hears the end of the ironSource start-up.
 */
public class Analytics implements InitializationListener {

    public Analytics(Context context) {
    }

    public static void logEvent(String category, String action, String label) {
        WellaFenApplication app = WellaFenApplication.instance;
        // Before the application exists nothing is logged; the Firebase instance is made on first
        // use and kept on the application.
        if (app == null) return;
        if (app.analytics == null) app.analytics = FirebaseAnalytics.getInstance(app);
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        app.analytics.logEvent(category, params);
    }

    @Override
    public void onInitializationComplete() {
        // Logs an event named "IronSource" with action "Init" and label "Complete".
        logEvent("IronSource", "Init", "Complete");
    }
}
