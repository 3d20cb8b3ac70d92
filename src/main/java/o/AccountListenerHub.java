/*
 * Fans out connectivity and account events to listener lists held by one hub, which getInstance
 * obtains through ContextHolder.scoped keyed by this class. The first network listener added
 * registers a connectivity broadcast receiver, which reads the active network into a NetworkStatus
 * and hands it to the network listeners. Adds and removes hold the hub's monitor. Each notify
 * method copies its lists under that monitor and then calls the listeners outside it, so a
 * callback may add or remove listeners without disturbing the loop in progress.
 */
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
 * Hands connectivity changes to the registered network listeners, sign-in to the account and
 * notify listeners, account changes to the logout listeners, and sign-out to the account and
 * logout listeners, highest priority first.
 */
public final class AccountListenerHub {
    private final List<NetworkStatusListener> listeners = new ArrayList<>();
    private final List<AccountListener> accountListeners = new ArrayList<>();
    private final List<NotifyListener> notifyListeners = new ArrayList<>();
    private final List<LogoutListener> logoutListeners = new ArrayList<>();
    /**
     * Never cleared, so this hub registers at most one connectivity receiver, however many network
     * listeners come and go.
     */
    private boolean receiverRegistered;

    public static AccountListenerHub getInstance() {
        return ContextHolder.scoped(AccountListenerHub.class, AccountListenerHub::new);
    }

    public synchronized void addNetworkListener(NetworkStatusListener listener) {
        listeners.add(listener);
        // Each add re-sorts in ascending getPriority() compareTo order, as the other add methods
        // also do. Collections.sort is stable, so equal priorities keep insertion order: adding
        // A(2), B(1), C(2) gives B, A, C. Duplicates are allowed, so a listener added twice is
        // called twice, and one remove drops only one copy.
        Collections.sort(listeners, new Comparator<NetworkStatusListener>() {
            @Override
            public int compare(NetworkStatusListener a, NetworkStatusListener b) {
                return a.getPriority().compareTo(b.getPriority());
            }
        });
        if (!receiverRegistered) {
            receiverRegistered = true;
            // Registered on ContextHolder's context. onReceive hands the listeners the broadcast's
            // own context and a status read afresh from ConnectivityManager, not from the
            // broadcast's extras.
            ContextHolder.getContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notifyNetworkChanged(context, currentStatus(context));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void addListener(LogoutListener listener) {
        logoutListeners.add(listener);
        Collections.sort(logoutListeners, new Comparator<LogoutListener>() {
            @Override
            public int compare(LogoutListener a, LogoutListener b) {
                return a.getPriority().compareTo(b.getPriority());
            }
        });
    }

    public void register(LogoutListener listener) {
        addListener(listener);
    }

    public void unregister(LogoutListener listener) {
        removeListener(listener);
    }

    /**
     * removeListener is overloaded for logout, notify, kickoff and account listeners. Java picks
     * the overload by the argument's static type, so an object implementing two of these
     * interfaces needs a cast to choose the list.
     */
    public synchronized void removeListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    public void register(AccountListener listener) {
        addAccountListener(listener);
    }

    public void unregister(AccountListener listener) {
        removeAccountListener(listener);
    }

    public void addLogoutListener(LogoutListener listener) {
        addListener(listener);
    }

    public void removeLogoutListener(LogoutListener listener) {
        removeListener(listener);
    }

    /** Called by the account SDK once the user signed out: the account listeners, then the logout ones. */
    public void notifyLogout() {
        List<AccountListener> accounts;
        List<LogoutListener> logouts;
        synchronized (this) {
            accounts = new ArrayList<>(accountListeners);
            logouts = new ArrayList<>(logoutListeners);
        }
        for (AccountListener l : accounts) {
            l.onLogout();
        }
        for (LogoutListener l : logouts) {
            l.onLogout();
        }
    }

    /** Called by the account SDK when the signed-in account changes. */
    public void notifyAccountChanged() {
        List<LogoutListener> copy;
        // The logout and notify lists are copied in two separate locked steps, so a change made by
        // a logout listener's onAccountChanged already shows in the notify pass.
        synchronized (this) {
            copy = new ArrayList<>(logoutListeners);
        }
        for (LogoutListener l : copy) {
            l.onAccountChanged();
        }
        List<NotifyListener> notifyCopy;
        synchronized (this) {
            notifyCopy = new ArrayList<>(notifyListeners);
        }
        for (NotifyListener l : notifyCopy) {
            l.onAccountChanged();
        }
    }

    /**
     * A missing ConnectivityManager, no active network, or a network not yet connected all give
     * none. A connected Wi-Fi network gives wifi, and any other connected type, not only cellular,
     * gives mobile.
     */
    public static NetworkStatus currentStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.none;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.wifi : NetworkStatus.mobile;
    }

    /**
     * Public, so a status can also be pushed directly. Listeners run on the caller's thread, which
     * for the receiver is the main thread because it is registered without a handler.
     */
    public void notifyNetworkChanged(Context context, NetworkStatus status) {
        List<NetworkStatusListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (NetworkStatusListener l : copy) {
            l.onNetworkStatusChanged(context, status);
        }
    }

    public synchronized void addAccountListener(AccountListener listener) {
        accountListeners.add(listener);
        Collections.sort(accountListeners, new Comparator<AccountListener>() {
            @Override
            public int compare(AccountListener a, AccountListener b) {
                return a.getPriority().compareTo(b.getPriority());
            }
        });
    }

    public synchronized void removeAccountListener(AccountListener listener) {
        accountListeners.remove(listener);
    }

    public synchronized void addNotifyListener(NotifyListener listener) {
        notifyListeners.add(listener);
        Collections.sort(notifyListeners, new Comparator<NotifyListener>() {
            @Override
            public int compare(NotifyListener a, NotifyListener b) {
                return a.getPriority().compareTo(b.getPriority());
            }
        });
    }

    public void addListener(NotifyListener listener) {
        addNotifyListener(listener);
    }

    public void removeListener(NotifyListener listener) {
        removeNotifyListener(listener);
    }

    public synchronized void removeNotifyListener(NotifyListener listener) {
        notifyListeners.remove(listener);
    }

    /** A user signed in: the account listeners hear it, then the notify listeners. */
    public void notifyLogin() {
        List<AccountListener> accounts;
        List<NotifyListener> notifies;
        List<LogoutListener> logouts;
        // All three lists are copied in one locked step before any listener runs, so changes made
        // during this login reach only later events. The logout listeners hear onLogin last.
        synchronized (this) {
            accounts = new ArrayList<>(accountListeners);
            notifies = new ArrayList<>(notifyListeners);
            logouts = new ArrayList<>(logoutListeners);
        }
        for (AccountListener l : accounts) {
            l.onLogin();
        }
        for (NotifyListener l : notifies) {
            l.onLogin();
        }
        for (LogoutListener l : logouts) {
            l.onLogin();
        }
    }

    public synchronized void removeNetworkListener(NetworkStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unlike the other lists, kickoff listeners are not sorted and run in the order they were
     * added.
     */
    private final List<LogHelper> kickoffListeners = new ArrayList<>();

    /** Adds a listener of the user being signed in elsewhere. */
    public synchronized void addLogHelper(LogHelper listener) {
        kickoffListeners.add(listener);
    }

    public synchronized void removeListener(LogHelper listener) {
        kickoffListeners.remove(listener);
    }

    /** Called by the account SDK when the user was signed in elsewhere. */
    public void notifyKickoff() {
        List<LogHelper> copy;
        synchronized (this) {
            copy = new ArrayList<>(kickoffListeners);
        }
        for (LogHelper l : copy) {
            l.onKickoff();
        }
    }

    public void removeListener(AccountListener listener) {
        removeAccountListener(listener);
    }
}
