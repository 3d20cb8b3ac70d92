/*
 * Base for network-change listeners: each instance gets its ListenerPriority at construction, and
 * subclasses handle a change given a context and the new status.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;

/**
 * Hears network changes, in the order its priority gives.
 */
public abstract class NetworkStatusListener {
    private final ListenerPriority priority;

    public NetworkStatusListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    public abstract void onNetworkStatusChanged(Context context, NetworkStatus newStatus);
}
