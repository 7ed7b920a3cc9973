/*
 * Receives the Audience Network SDK initialization result and ignores it.
 */
package app.util2;

import com.facebook.ads.AudienceNetworkAds;

public class AdsInitListener implements AudienceNetworkAds.InitListener {

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
    }
}
