package o;

import android.view.WindowManager;

import com.quavivik.ralnotor.live.flow.model.FlowModel;

/** The float window of a running live and what drives it (FlowManager). */
public interface FlowLiveContract {
    interface View {
        Object getPresenterObject();

        void setPresenter(Presenter presenter);

        void show(WindowManager.LayoutParams params, FlowModel model);

        void update(FlowModel model);

        void destroy();

        void visible();

        void invisible();
    }

    interface Presenter {
    }
}
