package o;

import java.util.Observer;

/**
 * Registers a page for the app-wide events it reacts to: the pages' events (LiveEvent2) and
 * dismissed groups.
 */
public final class ObserverRegistry {
    public static final ObserverRegistry INSTANCE = new ObserverRegistry();

    private ObserverRegistry() {
    }

    public void register(Observer observer) {
        ProxyFactory.getInstance().messageNotifier().liveEventObservable().addObserver(observer);
        ProxyFactory.getInstance().groupNotifier().dismissObservable().addObserver(observer);
    }

    public void unregister(Observer observer) {
        ProxyFactory.getInstance().messageNotifier().liveEventObservable().deleteObserver(observer);
        ProxyFactory.getInstance().groupNotifier().dismissObservable().deleteObserver(observer);
    }
}
