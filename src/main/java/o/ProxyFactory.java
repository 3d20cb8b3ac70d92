package o;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The app-wide services that modules reach each other through: settings, notifications,
 * network, clipboard, the bottom bar, the session and the app itself.
 */
public final class ProxyFactory {

    private final Settings settings = new Settings();
    private final NotifyProxy notifyProxy = new NotifyProxy();
    private final NetworkProxy networkProxy = new NetworkProxy();
    private final ClipboardProxy clipboardProxy = new ClipboardProxy();
    private final AppProxy appProxy = new AppProxy();
    private final BottomBarService bottomBarService = new BottomBarService();
    private final SessionManager sessionManager = new SessionManager();
    private final SdkService sdkService = new SdkService();
    private final FollowService followService = new FollowService();
    private final SellerService sellerService = new SellerService();
    private final UserProxy userProxy = new UserProxy();
    private final LegalityProxy legalityProxy = new LegalityProxy();
    private LoginStateService loginStateService;

    public static ProxyFactory getInstance() {
        return ContextHolder.scoped(ProxyFactory.class, ProxyFactory::new);
    }

    public Settings getSettings() {
        return settings;
    }

    public NotifyProxy getNotifyProxy() {
        return notifyProxy;
    }

    public NetworkProxy getNetworkProxy() {
        return networkProxy;
    }

    public ClipboardProxy getClipboardProxy() {
        return clipboardProxy;
    }

    public AppProxy getAppProxy() {
        return appProxy;
    }

    public BottomBarService getBottomBarService() {
        return bottomBarService;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public SdkService getSdkService() {
        return sdkService;
    }

    public FollowService getFollowService() {
        return followService;
    }

    public SellerService getSellerService() {
        return sellerService;
    }

    public UserProxy getUserProxy() {
        return userProxy;
    }

    public LegalityProxy getLegalityProxy() {
        return legalityProxy;
    }

    public synchronized LoginStateService getLoginStateService() {
        if (loginStateService == null) {
            loginStateService = new LoginStateService();
        }
        return loginStateService;
    }

    public static final class Settings {
        /** Stores the answer and tells the privacy listeners. */
        public void setPrivacyAgreed(boolean agreed) {
            PrivacyPolicyChecker.getInstance().setAgreed(agreed);
            getInstance().notifyProxy.notifyPrivacyAgreed(agreed);
        }
    }

    public static final class NotifyProxy {
        private final List<Callback> privacyCallbacks = new ArrayList<>();
        private final List<Callback<Boolean>> maintainingCallbacks = new ArrayList<>();
        private final ObserverList<String> clipboardObservable = new ObserverList<>();

        public synchronized void registerPrivacyAgreeCallback(Callback callback) {
            privacyCallbacks.add(callback);
        }

        public synchronized void registerAppMaintainingCallback(Callback<Boolean> callback) {
            maintainingCallbacks.add(callback);
        }

        @SuppressWarnings("unchecked")
        void notifyPrivacyAgreed(boolean agreed) {
            List<Callback> copy;
            synchronized (this) {
                copy = new ArrayList<>(privacyCallbacks);
            }
            for (Callback c : copy) {
                c.onResult(agreed);
            }
        }

        /** Called with the server's maintenance flag on each answer that carries it. */
        public void notifyAppMaintaining(boolean maintaining) {
            List<Callback<Boolean>> copy;
            synchronized (this) {
                copy = new ArrayList<>(maintainingCallbacks);
            }
            for (Callback<Boolean> c : copy) {
                c.onResult(maintaining);
            }
        }

        public ObserverList<String> getClipboardObservable() {
            return clipboardObservable;
        }

        public void onAppBackground() {
            Logger3.d("NotifyProxy", "app in background");
        }
    }

    public static final class NetworkProxy {
        /** Drops pooled connections, which may belong to the network that was left. */
        public void refresh() {
            ApiFactory.evictConnections();
        }
    }

    public static final class ClipboardProxy {
        /** Clipboard text that isn't one of the app's links is left to the user. */
        public void handleOtherContent() {
            Logger3.d("clipboard", "not an app link");
        }
    }

    public static final class AppProxy {
        public void release() {
            ApiFactory.evictConnections();
        }
    }

    public static final class BottomBarService {
        private final ObserverList<Boolean> statusObservable = new ObserverList<>();

        public ObserverList<Boolean> getStatusObservable() {
            return statusObservable;
        }
    }

    public static final class SessionManager {
        private final Observable observable = new Observable() {
            @Override
            public void notifyObservers(Object arg) {
                setChanged();
                super.notifyObservers(arg);
            }
        };

        /** Tells its observers each time the user's session is synced. */
        public Observable getObservable() {
            return observable;
        }
    }
}
