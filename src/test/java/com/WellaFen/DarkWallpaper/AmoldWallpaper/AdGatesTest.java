/*
 * Checks the static ad gates on WellaFenApplication. These read string flags from the shared
 * preferences and, for some gates, whether the app was installed from the Play Store. Each test
 * changes one input at a time and checks the gate flips.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class AdGatesTest {
    private final WellaFenApplication app = (WellaFenApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PrefsHelper.getInstance(app).preferences;

    /**
     * Records the Play Store as the installer of this package, which the app-open and banner gates
     * require.
     */
    private void installedFromPlayStore() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    @Test
    public void adsAreAllowedOnlyWhenAdDisableIsExactlyZero() {
        // With no ad_disable value stored, ads are not allowed.
        assertFalse(WellaFenApplication.isAdsAllowed());
        prefs.edit().putString("ad_disable", "1").commit();
        assertFalse(WellaFenApplication.isAdsAllowed());
        prefs.edit().putString("ad_disable", "0").commit();
        assertTrue(WellaFenApplication.isAdsAllowed());
    }

    @Test
    public void appOpenAdsNeedPlayStoreInstallScreensAndActiveFlag() {
        prefs.edit().putString("ad_disable", "0").putString("app_open_activity_names", "HomeActivity")
                .putString("open_ads_active", "1").commit();
        // Every preference is in place, but no installer has been recorded yet, so the gate stays
        // closed.
        assertFalse(WellaFenApplication.isAppOpenAdEnabled());
        installedFromPlayStore();
        assertTrue(WellaFenApplication.isAppOpenAdEnabled());
        // An empty screen list closes the gate again, even with the installer and active flag set.
        prefs.edit().putString("app_open_activity_names", "").commit();
        assertFalse(WellaFenApplication.isAppOpenAdEnabled());
    }

    @Test
    public void bannerNeedsPlayStoreInstallEnabledFlagAndUnitId() {
        installedFromPlayStore();
        // The enable flag is the string "false" here, so only the flag keeps the gate closed.
        prefs.edit().putString("ad_disable", "0").putString("rect_banner_ad_enable", "false")
                .putString("adx_banner_id", "unit").commit();
        assertFalse(WellaFenApplication.isBannerAdEnabled());
        prefs.edit().putString("rect_banner_ad_enable", "true").commit();
        assertTrue(WellaFenApplication.isBannerAdEnabled());
        // An empty unit id closes the gate even while the flag is "true".
        prefs.edit().putString("adx_banner_id", "").commit();
        assertFalse(WellaFenApplication.isBannerAdEnabled());
    }

    @Test
    public void proceedingAfterBannerFailureNeedsExactlyOne() {
        // The string "true" is not accepted; only "1" lets the flow continue after a banner
        // failure.
        prefs.edit().putString("needToGoAheadAfterBannerAdFail", "true").commit();
        assertFalse(WellaFenApplication.shouldProceedAfterBannerFail());
        prefs.edit().putString("needToGoAheadAfterBannerAdFail", "1").commit();
        assertTrue(WellaFenApplication.shouldProceedAfterBannerFail());
    }
}
