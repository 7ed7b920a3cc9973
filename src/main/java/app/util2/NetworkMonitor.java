/*
 * Keeps a live connectivity flag: the constructor registers a callback for a request built with
 * default settings, and that callback writes available as networks appear or drop.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

public class NetworkMonitor {
    public Context context;

    public ConnectivityManager.NetworkCallback networkCallback = null;

    public boolean available;

    public NetworkMonitor(Context context) {
        this.context = context;

        networkCallback = new NetworkStateCallback(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Without a connectivity service nothing registers and available stays false.
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        }
    }
}
