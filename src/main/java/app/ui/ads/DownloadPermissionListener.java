/*
 * Dexter listener that loads the listing's local wallpapers when every requested permission is
 * granted, and shows a long toast otherwise.
 */
package app.ui.ads;

import android.widget.Toast;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.DownloadWallListing;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Dexter multi-permission listener that loads the local wallpapers once all
 * permissions are granted.
 */
public class DownloadPermissionListener implements MultiplePermissionsListener {
    public final DownloadWallListing listing;

    public DownloadPermissionListener(DownloadWallListing listing) {
        this.listing = listing;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            listing.loadLocalWallpapers();
        } else {
            // A partial grant counts as a refusal, so nothing is loaded until all permissions are
            // allowed.
            Toast.makeText(listing, "Please allow all permission to use this function.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continuing the token lets the system request go ahead without showing any rationale
        // first.
        token.continuePermissionRequest();
    }
}
