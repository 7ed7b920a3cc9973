/*
 * Receives Dexter's result for a multi-permission request and records a single Granted or Deny
 * analytics event. The HomeActivity passed to the constructor is not kept.
 */
package app.ui.ads;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import analytics.Analytics;

public class PushPermissionListener implements MultiplePermissionsListener {
    public PushPermissionListener(HomeActivity activity) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // The token is continued without showing any explanation, so the request resumes at once.
        permissionToken.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        // A partial grant counts as Deny, because only a report where every permission was granted
        // logs Granted.
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            Analytics.logEvent("PushPermission", "Action", "Granted");
        } else {
            Analytics.logEvent("PushPermission", "Action", "Deny");
        }
    }
}
