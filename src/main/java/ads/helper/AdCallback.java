package ads.helper;

/**
 * Interstitial events, passed by the network helpers to AdsHelper and by AdsHelper to its
 * listener. The argument is the network suffix ("AM", "ADM", "IS", ...).
 */
public interface AdCallback {
    void onAdLoaded(String type);

    void onAdOpenSuccess(String type);

    void onAdFailedToLoad(String type, int errorCode, String msg);

    void onAdClick(String type);

    void onAdClosed(String type);
}
