package app.wallpaper.network;

import androidx.lifecycle.o_2;

public class SimpleResponseHandler implements ApiRequestManager.ResponseListener {
    public final o_2 liveData;

    public SimpleResponseHandler(ApiRequestManager requestManager, o_2 liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(String responseStr) {
        // Passes the raw string through unparsed, including the error JSON callApi builds on
        // failure.
        liveData.j(responseStr);
    }
}
