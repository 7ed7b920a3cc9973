/*
 * Dexter listener for several permissions at once. When every requested permission is granted, it
 * passes the stored payload to the callback. Otherwise it shows a toast asking for the permission.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.util2.AppUtils;

import java.util.List;

/**
 * Dexter listener for the save permissions.
 */
public class PermissionGrantListener implements MultiplePermissionsListener
{
    public final BaseActivity activity;
    public final BaseActivity.BaseCallback callback;
    public final Object payload;

    public PermissionGrantListener(BaseActivity activity, BaseActivity.BaseCallback callback, Object payload)
    {
        this.activity = activity;

        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport)
    {
        if (multiplePermissionsReport.areAllPermissionsGranted())
        {
            // The payload goes back unchanged, so the caller receives exactly what it supplied
            // when it set up the request.
            callback.onResult(payload);

        } 
        else
        {
            AppUtils.showToastDuration(activity, "Please allow permission to Save Wallpapers", false);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken)
    {
        // Continuing the token goes on with the request without showing a rationale screen. The
        // outcome still arrives in onPermissionsChecked.
        permissionToken.continuePermissionRequest();
    }
}
