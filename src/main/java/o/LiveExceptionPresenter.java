/*
 * Tracks a connection status from the device's network changes and mirrors each change onto the
 * view. The listener hears changes only between attach and detach, so attach must come first.
 * getConnectStatus returns the last value the listener set.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.module.tgroup.live.exception.EngineConnectStatus;

/**
 * Tells the live exception view of the device's network: lost, the audience's connection is
 * broken; back, it is connected again.
 */
public class LiveExceptionPresenter implements LiveExceptionContract.Presenter {
    private final LiveExceptionContract.View view;
    /**
     * Starts as success, so coming online before any loss makes no view call.
     */
    private EngineConnectStatus connectStatus = EngineConnectStatus.CONNECT_SUCCESS;
    private int engineType;

    private final NetworkStatusListener networkListener = new NetworkStatusListener(ListenerPriority.NORMAL) {
        @Override
        public void onNetworkStatusChanged(Context context, NetworkStatus newStatus) {
            // Every "none" status marks the connection broken and tells the view, even when it was
            // already broken.
            if (newStatus == NetworkStatus.none) {
                connectStatus = EngineConnectStatus.CONNECT_BROKEN;
                view.setAudienceNetworkUnavailable();
            } else if (connectStatus != EngineConnectStatus.CONNECT_SUCCESS) {
                connectStatus = EngineConnectStatus.CONNECT_SUCCESS;
                view.setConnectionSuccess();
            }
        }
    };

    /**
     * The view is handed this presenter during construction, before attach is called.
     */
    public LiveExceptionPresenter(LiveExceptionContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void attach() {
        AccountListenerHub.getInstance().addNetworkListener(networkListener);
    }

    @Override
    public void detach() {
        AccountListenerHub.getInstance().removeNetworkListener(networkListener);
    }

    /** The media engine the live runs on. */
    @Override
    public void onEngineTypeChanged(int engineType) {
        this.engineType = engineType;
    }

    @Override
    public EngineConnectStatus getConnectStatus() {
        return connectStatus;
    }
}
