/*
 * Holds the helper, activity and loader it was built with. run closes the loader only if it is
 * still showing, then asks the helper to show its loaded ad in that activity, so the loader is
 * gone first.
 */
package ads.helper;

import android.app.Activity;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Runs after the "Showing Ads" loader: closes it and shows the loaded interstitial.
 */
public class ShowAdTask implements Runnable {
    public final AdsHelper adsHelper;
    public final Activity activity;
    public final KProgressHUD progressDialog;

    public ShowAdTask(AdsHelper adsHelper, Activity activity, KProgressHUD progressDialog) {
        this.adsHelper = adsHelper;
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        adsHelper.showLoadedAd(activity);
    }
}
