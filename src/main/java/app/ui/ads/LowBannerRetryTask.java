/*
 * Posted task that, unless the activity is finishing by then, loads the AppLovin banner into the
 * views held by its LowBannerAdListener.
 */
package app.ui.ads;

public class LowBannerRetryTask implements Runnable {
    public final LowBannerAdListener listener;

    public LowBannerRetryTask(LowBannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.owner.isFinishing()) {
            return;
        }
        listener.owner.loadAppLovinBanner(listener.activity, listener.wrapper, listener.adContainer, listener.shimmerLayout);
    }
}
