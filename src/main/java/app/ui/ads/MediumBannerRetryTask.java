/*
 * Posted task that, unless the activity is finishing by then, calls loadLowBanner with the views
 * held by its MediumBannerAdListener.
 */
package app.ui.ads;

public class MediumBannerRetryTask implements Runnable {
    public final MediumBannerAdListener listener;

    public MediumBannerRetryTask(MediumBannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.owner.isFinishing()) {
            return;
        }
        listener.owner.loadLowBanner(listener.activity, listener.wrapper, listener.adContainer, listener.shimmerLayout);
    }
}
