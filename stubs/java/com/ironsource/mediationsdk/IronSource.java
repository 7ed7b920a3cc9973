// Stand-in for the ironSource mediation SDK (offline behaviour).
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL }

    public static boolean testDelivers;

    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    /**
     * Empty here, so the listener is never called, unlike ironSource, which reports when
     * initialization completes.
     */
    public static void init(Context context, String appKey, InitializationListener listener, AD_UNIT... adUnits) {}

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            interstitialReady = testDelivers;
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            if (testDelivers) {
                l.onInterstitialAdReady();
            } else {
                l.onInterstitialAdLoadFailed(new IronSourceError(IronSourceError.ERROR_NO_INTERNET_CONNECTION, "No Internet connection"));
            }
        });
    }

    /**
     * Shows no ad: posts opened, succeeded and closed at once.
     */
    public static void showInterstitial() {
        interstitialReady = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }
}
