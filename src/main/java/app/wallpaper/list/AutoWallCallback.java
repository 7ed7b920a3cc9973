package app.wallpaper.list;

import app.util2.AppUtils;

/**
 * The confirm-dialog callback of the auto changer: carries the fragment whose download the
 * confirmation starts.
 */
public class AutoWallCallback implements AppUtils.DialogCallback {
    public final AutoWallFragment fragment;

    public AutoWallCallback(AutoWallFragment fragment) {
        this.fragment = fragment;
    }
}
