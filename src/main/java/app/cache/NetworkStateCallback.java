/*
 * Forwards platform network events to the content controller with the same monitor and the network
 * passed in: an available network is reported with true, a lost one with false.
 */
package app.cache;

import android.net.ConnectivityManager;
import android.net.Network;

import app.data.query.ContentController;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final ContentController monitor;

    public NetworkStateCallback(ContentController monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void onAvailable(Network network) {
        ContentController.updateNetworkState(this.monitor, network, true);
    }

    @Override
    public final void onLost(Network network) {
        ContentController.updateNetworkState(this.monitor, network, false);
    }
}
