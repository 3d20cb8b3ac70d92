/*
 * Pairs a view that only shows network and media states through its setters with a presenter. The
 * view receives the presenter through setPresenter, and the presenter answers the current engine
 * connection status.
 */
package o;

import com.quavivik.ralnotor.module.tgroup.live.exception.EngineConnectStatus;

/**
 * The live exception view and the presenter that tells it what went wrong.
 */
public interface LiveExceptionContract {
    interface View {
        void setPresenter(Presenter presenter);

        void setBroadcasterOffline();

        void setBroadcasterJoin();

        void setAudienceNetworkUnstable();

        void setAudienceNetworkConnecting();

        void setAudienceNetworkUnavailable();

        void setNetworkQualityGood();

        void setBroadcasterNetworkUnstable();

        void setMediaError();

        void setConnectionSuccess();
    }

    /**
     * attach and detach bound the time in which an implementation may listen for changes.
     */
    interface Presenter {
        void attach();

        void detach();

        void onEngineTypeChanged(int engineType);

        EngineConnectStatus getConnectStatus();
    }
}
