/*
 * Holds mutable state shared by the exit sheet's listeners. Only the dialog is not set at
 * construction, and it must be assigned before either dismiss listener runs, because both
 * dereference it. The native ad is taken from NativeAdManager.getNextAd() when the state is
 * created.
 */
package minenor;

import android.app.Activity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ads.NativeAdManager;
import app.util2.AppUtils;

// ExitDialog State Holder (to share data across views)
public class ExitDialogState {
    public Activity activity;
    public AppUtils.ActionCallback callback;
    public BottomSheetDialog dialog;
    public NativeAd nativeAd;

    public ExitDialogState(Activity activity, AppUtils.ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.nativeAd = NativeAdManager.getNextAd();
    }
}
