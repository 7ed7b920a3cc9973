/*
 * Receives connectivity events for NetworkMonitor and copies them into its available flag: true
 * when a matching network becomes usable, false when one is lost or none is found, logging each
 * event under the NetDebug tag.
 */
package app.util2;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final NetworkMonitor networkMonitor;

    public NetworkStateCallback(NetworkMonitor networkMonitor) {
        super();
        this.networkMonitor = networkMonitor;
    }

    @Override
    public void onAvailable(Network network) {
        networkMonitor.available = true;
        Log.d("NetDebug", "Network Callback: onAvailable");
    }

    @Override
    public void onLost(Network network) {
        networkMonitor.available = false;
        Log.d("NetDebug", "Network Callback: onLost");
    }

    @Override
    public void onUnavailable() {
        networkMonitor.available = false;
        Log.d("NetDebug", "Network Callback: onUnavailable");
    }
}
