/*
 * Robolectric tests of WallNotWorkingActivity's battery-optimization flow. They check that an app
 * already exempt hides the request, and that the button sends the system exemption request with
 * request code 1113. After the result comes back, a checking dialog shows, the exemption is
 * rechecked after a delay, and the button is updated. The tests also check that the dialog goes
 * away with the screen and that on Xiaomi the MIUI screen is opened instead. Every test shares the
 * app and its shadow power manager, whose exemption flag is what the activity reads.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.black.wallpaper.amold.dark.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallNotWorkingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets a test set the exemption state per package, which the activity sees through
     * PowerManager.
     */
    private final ShadowPowerManager power = shadowOf(app.getSystemService(PowerManager.class));

    /**
     * setup() drives the activity through create, start and resume so its views and click
     * listeners exist before a test clicks them.
     */
    private WallNotWorkingActivity open() {
        return Robolectric.buildActivity(WallNotWorkingActivity.class).setup().get();
    }

    @Test
    public void alreadyExemptHidesTheRequest() {
        // Set before open() so the exemption is already in place when the screen is set up.
        power.setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertEquals(View.GONE, open().findViewById(R.id.llBatteryOptimization).getVisibility());
    }

    @Test
    public void requestIsSentAndTheButtonFollowsTheRecheckOnReturn() {
        WallNotWorkingActivity screen = open();
        screen.disableButton.performClick();
        // Takes the intent the activity launched with startActivityForResult, together with its
        // request code.
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, sent.intent.getAction());
        // The settings action needs the app as a "package:" data URI, so the exact string is
        // checked.
        assertEquals("package:" + app.getPackageName(), sent.intent.getDataString());
        assertEquals(1113, sent.requestCode);

        // receiveResult matches the intent to its request code and delivers RESULT_OK to the
        // activity's onActivityResult.
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, null);
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking.isShowing());
        // The exemption is granted only after the dialog is up and before the looper runs, so the
        // pass shows the delayed recheck reads the state when it runs, not when the result
        // arrived.
        power.setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Runs every main-looper task posted with a delay of up to 3 seconds, so the recheck must
        // be scheduled within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(checking.isShowing());
        assertEquals("Battery Optimization Disabled", screen.disableButton.getText().toString());
        assertFalse(screen.disableButton.isEnabled());
    }

    @Test
    public void theCheckingDialogGoesWithTheScreen() {
        ActivityController<WallNotWorkingActivity> controller = Robolectric.buildActivity(WallNotWorkingActivity.class).setup();
        WallNotWorkingActivity screen = controller.get();
        screen.disableButton.performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Dialog checking = ShadowDialog.getLatestDialog();
        // The dialog must already be closed once destroy returns, before any delayed task has run.
        controller.pause().stop().destroy();
        assertFalse(checking.isShowing());
        // Lets the pending delayed check run after destroy, so it executes against the destroyed
        // activity inside this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void onXiaomiTheMiuiScreenIsOpened() {
        // MANUFACTURER is a static final field, so it is overwritten through reflection before the
        // activity is built.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        ComponentName miui = new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
        // Registers the MIUI component with the shadow package manager so it resolves as
        // installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(miui);
        WallNotWorkingActivity screen = open();
        screen.disableButton.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(miui, sent.intent.getComponent());
        // The app's package name travels as the "package_name" string extra.
        assertEquals(app.getPackageName(), sent.intent.getStringExtra("package_name"));
    }
}
