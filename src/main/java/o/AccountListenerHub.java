package o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavivik.ralnotor.account.network.NetworkStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hands connectivity changes to the registered network listeners, and account changes to the
 * account listeners, highest priority first.
 */
public final class AccountListenerHub {
    private static final AccountListenerHub INSTANCE = new AccountListenerHub();
    private final List<NetworkStatusListener> listeners = new ArrayList<>();
    private final List<LogoutListener> accountListeners = new ArrayList<>();
    private boolean receiverRegistered;

    public static AccountListenerHub getInstance() {
        return INSTANCE;
    }

    public synchronized void addNetworkListener(NetworkStatusListener listener) {
        listeners.add(listener);
        Collections.sort(listeners, new Comparator<NetworkStatusListener>() {
            @Override
            public int compare(NetworkStatusListener a, NetworkStatusListener b) {
                return a.getPriority().compareTo(b.getPriority());
            }
        });
        if (!receiverRegistered) {
            receiverRegistered = true;
            ContextHolder.getContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notifyNetworkChanged(context, currentStatus(context));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void addListener(LogoutListener listener) {
        accountListeners.add(listener);
        Collections.sort(accountListeners, new Comparator<LogoutListener>() {
            @Override
            public int compare(LogoutListener a, LogoutListener b) {
                return a.getPriority().compareTo(b.getPriority());
            }
        });
    }

    public synchronized void removeListener(LogoutListener listener) {
        accountListeners.remove(listener);
    }

    /** Called by the account SDK when the signed-in account changes. */
    public void notifyAccountChanged() {
        List<LogoutListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(accountListeners);
        }
        for (LogoutListener l : copy) {
            l.onAccountChanged();
        }
    }

    public static NetworkStatus currentStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.none;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.wifi : NetworkStatus.mobile;
    }

    public void notifyNetworkChanged(Context context, NetworkStatus status) {
        List<NetworkStatusListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (NetworkStatusListener l : copy) {
            l.onNetworkStatusChanged(context, status);
        }
    }
}
