/*
 * The main screen's system network callback (Android 5 and up): the default network coming or
 * going is reported through BroadcastInfoReceiver.notifyNetwork, so the screen re-runs its update
 * check when the link returns.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.drarania.tlgl.GlSecurity_Application;
import com.drarania.tlgl.broadcast.BroadcastInfoReceiver;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network network) {
        BroadcastInfoReceiver.notifyNetwork(GlSecurity_Application.getAppInstance(), true);
    }

    @Override
    public void onLost(Network network) {
        BroadcastInfoReceiver.notifyNetwork(GlSecurity_Application.getAppInstance(), false);
    }
}
