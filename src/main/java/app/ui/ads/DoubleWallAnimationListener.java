/*
 * Loops an animation on a view. When the watched animation ends normally, the view's vertical
 * offset is reset and the view fades in over 800 ms; once that fade ends, the watched animation
 * starts again after a 1000 ms delay. The cancelled flag is shared by both listeners and stops the
 * loop when the watched animation is cancelled. The detail screen's paused and finishing state
 * also stop it.
 */
package app.ui.ads;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.DoubleWallDetail;

/**
 * Animation listener that fades the view in after the animation ends and
 * restarts the animation after a delay.
 */
public class DoubleWallAnimationListener implements Animator.AnimatorListener {
    /**
     * Reset by each start of the watched animation, so a restart clears an earlier cancel.
     */
    public boolean cancelled;
    public final DoubleWallDetail detail;
    public final View view;

    public DoubleWallAnimationListener(DoubleWallDetail detail, View view) {
        this.detail = detail;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (!cancelled) {
            if (view == null) return;
            view.setTranslationY(0);
            ObjectAnimator ownAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(800);

            ownAnimation.start();
            ownAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation2) {
                    // Read again here because a cancel can arrive during the 800 ms fade.
                    if (!cancelled && !detail.paused) {
                        boolean isActivityValid = false;
                        // isFinishing is guarded, so a failure there counts as an invalid activity
                        // and ends the loop.
                        try {
                            if (!detail.isFinishing()) {
                                isActivityValid = true;
                            }
                        } catch (Exception ex) {
                            isActivityValid = false;
                        }

                        if (isActivityValid && animation != null) {
                            animation.setStartDelay(1000);
                            animation.start();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }
}
