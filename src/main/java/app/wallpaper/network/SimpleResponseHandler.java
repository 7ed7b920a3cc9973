/*
 * Posts the response string untouched to the LiveData, including the fixed failure JSON that
 * ApiRequestManager sends on errors. Nothing is parsed or cached.
 */
package app.wallpaper.network;

import androidx.lifecycle.MutableLiveData;

public class SimpleResponseHandler implements ApiRequestManager.ResponseListener {
    public final MutableLiveData liveData;

    public SimpleResponseHandler(ApiRequestManager requestManager, MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(String responseStr) {
        liveData.setValue(responseStr);
    }
}
