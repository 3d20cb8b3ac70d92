package common;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

import java.util.ArrayList;
import java.util.List;

import o.AccountListenerHub;
import o.LogoutListener;

/**
 * Tells the pages that registered when the user signs in or out, so they load their data again.
 * Offered through ServiceLocator2 by the content module.
 */
public final class AccountChangeNotifier {
    private final List<RefreshListener> listeners = new ArrayList<>();

    public AccountChangeNotifier() {
        AccountListenerHub.getInstance().register(new LogoutListener(ListenerPriority.NORMAL) {
            @Override
            public void onAccountChanged() {
                super.onAccountChanged();
                for (RefreshListener listener : new ArrayList<>(listeners)) {
                    listener.onRefresh();
                }
            }
        });
    }

    public void register(RefreshListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(RefreshListener listener) {
        listeners.remove(listener);
    }
}
