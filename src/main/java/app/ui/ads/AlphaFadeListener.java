/*
 * Chains a fade-out of a home-screen view when an earlier animation on it ends. When the fade-out
 * ends, ViewFadeEndListener passes the same view to HomeActivity.fadeIn.
 */
package app.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;

import java.util.Objects;

public class AlphaFadeListener extends AnimatorListenerAdapter {
    public final HomeActivity activity;
    public final View view;

    public AlphaFadeListener(HomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Objects.requireNonNull(this.activity);
        // animate alpha from 1 to 0, then hand the view back to the activity
        this.activity.fadeAnimator = ObjectAnimator.ofFloat(this.view, "alpha", new float[]{1.0f, 0.0f});
        this.activity.fadeAnimator.setDuration(this.activity.fadeDuration);
        this.activity.fadeAnimator.addListener(new ViewFadeEndListener(this.activity, this.view));
        this.activity.fadeAnimator.start();
    }
}
