/*
 * Listener for the end of the fade-out that AlphaFadeListener starts. When the animation ends, it
 * hands the same view to HomeActivity.fadeIn, which decides what happens next.
 */
package app.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;

public class ViewFadeEndListener extends AnimatorListenerAdapter {
    public final HomeActivity activity;
    public final View view;

    public ViewFadeEndListener(HomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        HomeActivity.fadeIn(this.activity, this.view);
    }
}
