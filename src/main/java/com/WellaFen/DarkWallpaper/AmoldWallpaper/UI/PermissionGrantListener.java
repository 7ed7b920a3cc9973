package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.util2.AppUtils;

import java.util.List;

/**
 * Dexter listener for the save permissions. The callback is cast to SaveCallback in both branches,
 * so any other BaseCallback throws ClassCastException.
 */
public class PermissionGrantListener implements MultiplePermissionsListener
{
    public final BaseActivity.BaseCallback callback;
    public final Object payload;

    /**
     * The activity argument is not stored. The denial toast reaches an activity through the
     * callback instead.
     */
    public PermissionGrantListener(BaseActivity activity, BaseActivity.BaseCallback callback, Object payload)
    {

        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport)
    {
        if (multiplePermissionsReport.areAllPermissionsGranted())
        {
            WallDetailActivity.ActionClickListener.ActionHandler.SaveCallback callback = (WallDetailActivity.ActionClickListener.ActionHandler.SaveCallback) this.callback;
            Object payload = this.payload;

                callback.onPermissionGranted(payload);

        } 
        else
        {
            // Any denied permission shows only this toast; the callback is not invoked.
            AppUtils.showToastDuration(((WallDetailActivity.ActionClickListener.ActionHandler.SaveCallback) callback).handler.clickListener.owner, "Please allow permission to Save Wallpapers", false);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken)
    {
        // Continues without showing a rationale, so the system prompt appears again.
        permissionToken.continuePermissionRequest();
    }
}
