package o;

import android.view.WindowManager;

/** The float window's first-time guide and what drives it (FlowManager). */
public interface FlowIntroContract {
    interface View {
        Object getPresenterObject();

        void setPresenter(Presenter presenter);

        void show(WindowManager.LayoutParams params);

        void hide();
    }

    interface Presenter {
    }
}
