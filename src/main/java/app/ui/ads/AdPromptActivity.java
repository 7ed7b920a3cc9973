/*
 * Base activity that decides, once an ad has been loaded, whether to ask for an app review or to
 * show a one-time success dialog that can lead to an interstitial ad. checkAndShowAd reads the
 * application-wide adLoaded and isLoading flags and a saved review key. With no saved key it
 * schedules a review request; otherwise it calls showAdDialog. showAdDialog uses the showAttempts
 * counter and the shared paused flag so the dialog is built at most once, and onCreate clears both
 * shared flags on a fresh launch.
 */
package app.ui.ads;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ads.helper.AdsHelper;
import app.util2.AppUtils;
import prefs.PrefsHelper;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import androidx.appcompat.app.AppCompatActivity;
import minenor.SuccessDialog;

public class AdPromptActivity extends AppCompatActivity {
    /**
     * Counts showAdDialog calls. The dialog appears only while the incremented value stays below
     * 2, and the review path sets it to 1 so a later showAdDialog call is skipped.
     */
    public int showAttempts = 0;
    public SuccessDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start clears the shared flags. A recreated activity keeps them, so a dialog
        // already shown is not shown again.
        if (savedInstanceState == null) {
            WellaFenApplication.adLoaded = false;
            WellaFenApplication.paused = false;
        }
    }

    public void checkAndShowAd() {
        if (WellaFenApplication.adLoaded) {
            WellaFenApplication app = WellaFenApplication.instance;
            // A null application instance counts as busy, which sends control straight to
            // showAdDialog.
            if (app != null ? !app.isLoading : false) {
                try {
                    if (app != null) app.isLoading = true;
                    String asd = PrefsHelper.getInstance(this).preferences.getString("key_set_review","");
                    // An empty saved review key means no review has been recorded, so a review is
                    // requested instead of the dialog.
                    if(TextUtils.isEmpty(asd))
                    {
                        WellaFenApplication.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isFinishing())
                                        return;
                                    // Setting the counter to 1 makes the next showAdDialog call
                                    // reach 2 and skip the dialog.
                                    showAttempts=1;
                                    AppUtils.requestReview(AdPromptActivity.this,false);

                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        },100);

                    } else {
                        showAdDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                showAdDialog();

            }
        }
    }

    public void showAdDialog() {
        if (isFinishing())
            return;
        showAttempts++;
        // Example: from 0 the counter becomes 1 and the dialog is built; a second call gives 2 and
        // does nothing.
        if (showAttempts < 2 && !WellaFenApplication.paused) {
            WellaFenApplication.paused = true;
            WellaFenApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing())
                        return;
                    try {
                        PrefsHelper prefs = PrefsHelper.getInstance(AdPromptActivity.this);
                        dialog = new SuccessDialog(AdPromptActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                String flagSetAds = prefs.preferences.getString("show_ads_after_set_live", "");
                                // The interstitial shows only if one is already loaded and the
                                // saved flag reads as true. adLoaded, the click count and the
                                // last-shown time are reset before it is shown.
                                if (AdsHelper.getInstance(AdPromptActivity.this).isAdLoaded() && AppUtils.isTrue(flagSetAds)) {
                                    WellaFenApplication.adLoaded=false;
                                    AdsHelper.resetAdClick();
                                    AdsHelper.lastAdShownTime = 0;
                                    AdsHelper.getInstance(AdPromptActivity.this).showInterstitial(AdPromptActivity.this, null, true, true, true);
                                }
                            }
                        });
                        dialog.setCancelable(true);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                dialog = null;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    }
}
