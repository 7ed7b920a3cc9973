/*
 * When the animator it listens to ends without being cancelled, it fades the stored view in and
 * then restarts that same animator after a one-second delay, so the animation repeats. The view
 * reacts only when the DoubleWallFragment's current wallpaper position equals this listener's
 * index. The restart also needs the fragment to be not paused and on the home tab. Both listeners
 * share the cancelled flag: a cancel of the outer animator, even during the fade, blocks the
 * restart, and the next start clears it.
 */
package app.wallpaper.list;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInAnimatorListener implements Animator.AnimatorListener {
    public boolean cancelled;
    public final DoubleWallFragment fragment;
    public final View view;
    public final int index;

    public FadeInAnimatorListener(DoubleWallFragment doubleWallFragment, View view, int index) {
        this.fragment = doubleWallFragment;
        this.view = view;
        this.index = index;
    }

    public void onAnimationStart(Animator animator) {
        this.cancelled = false;
    }

    public void onAnimationRepeat(Animator animator) {

    }

    public void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    /**
     * delayedAnimator is the animator this listener is attached to, and it is the one restarted
     * after the fade.
     */
    public void onAnimationEnd(final Animator delayedAnimator) {
        if (!this.cancelled) {
            if (this.view == null) {
                return;
            }
            int position = this.fragment.getCurrentWallpaperPosition();
            // A position of -1 skips the fade, the same as a position that does not match the
            // index.
            if (position != -1) {
                if (position != this.index) {
                    return;
                }

                // Puts the view back at its layout position before it fades in.
                this.view.setTranslationY(0.0f);

                // fade the view in, then restart the finished animation after a delay
                Animator fadeIn = ObjectAnimator.ofFloat(this.view, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(800);
                // Adding the listener after start still works, because the end callback arrives on
                // a later animation frame.
                fadeIn.start();
                fadeIn.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!cancelled && !fragment.paused ) {
                            if (fragment.isOnHomeTab() && delayedAnimator != null) {
                                delayedAnimator.setStartDelay(1000);
                                delayedAnimator.start();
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

}
