/*
 * Singleton presenter for the live float window: showFlow replaces any current window with a new
 * FlowLiveLayout at the last tracked position, and on first use also shows a full-screen intro.
 * The view and model fields are the shared state, and showFlow, updateFlow, destroyFlow and
 * getGroupId synchronize on the instance. Tapping the window destroys it, then routes back into
 * the live through GroupRouter; closing destroys it, then leaves the live through leaveLive.
 * isFlowAllowed lets callers keep another group's window from replacing the current one.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.live.flow.view.FlowIntroLayout;
import com.quavivik.ralnotor.live.flow.view.FlowLiveLayout;
import com.quavivik.ralnotor.module.tgroup.util.KeepLiveAliveService;
import com.ralnotor.module.group.Group;

/**
 * The float window of a running live that the user left: one at a time. A tap goes back into the
 * live room; close ends the live (the core closes the group). The first window shows its guide
 * once.
 */
public final class FlowManager implements FlowLiveContract.Presenter, FlowIntroContract.Presenter {
    public static final FlowManager INSTANCE = new FlowManager();
    public static final FlowManager instance = INSTANCE;
    static final String PREFS = "live_flow";
    static final String KEY_INTRO_SHOWN = "intro_shown";

    private FlowLiveLayout view;
    private FlowModel model;

    private FlowManager() {
    }

    public synchronized void showFlow(Context context, FlowModel model) {
        // Any window already up is torn down first, so this manager tracks only one FlowLiveLayout
        // at a time.
        destroyFlow();
        // The layouts and both callbacks use the application context, so the window holds no
        // activity.
        final Context app = context.getApplicationContext();
        this.model = model;
        view = new FlowLiveLayout(app);
        view.setPresenter(this);
        view.setCallback(new LiveCallback() {
            @Override
            public void onLiveClick() {
                // The group id is read before destroyFlow clears the model, which would otherwise
                // turn it into 0.
                long groupId = getGroupId();
                destroyFlow();
                // Without a registered GroupRouter the window still closes but nothing opens.
                GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
                if (router != null) {
                    router.openLive(app, groupId, false);
                }
            }

            @Override
            public void onCloseClick() {
                long groupId = getGroupId();
                destroyFlow();
                leaveLive(app, groupId);
            }
        });
        // A negative first value is treated as no saved position, and the default from params is
        // kept.
        int[] last = FlowTracker.last();
        WindowManager.LayoutParams params = params(app);
        if (last[0] >= 0) {
            params.x = last[0];
            params.y = last[1];
        }
        view.show(params, model);
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The flag is written before the intro is shown, so the guide appears only once while the
        // preference is kept, even if it is never tapped.
        if (!prefs.getBoolean(KEY_INTRO_SHOWN, false)) {
            prefs.edit().putBoolean(KEY_INTRO_SHOWN, true).apply();
            final FlowIntroLayout intro = new FlowIntroLayout(app);
            intro.setPresenter(this);
            intro.setCallback(new IntroCallback() {
                @Override
                public void onIntroClick() {
                    intro.hide();
                }
            });
            WindowManager.LayoutParams introParams = params(app);
            // The intro covers the whole screen, unlike the wrap-content live window.
            introParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            introParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            intro.show(introParams);
        }
    }

    static WindowManager.LayoutParams params(Context context) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // API 26 and above require TYPE_APPLICATION_OVERLAY for overlay windows; older versions
        // use TYPE_PHONE.
        p.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        p.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the app beneath the window.
        p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        p.gravity = Gravity.START | Gravity.TOP;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Default position: x at the full screen width places the window at the right edge, and y
        // at half the screen height.
        p.x = context.getResources().getDisplayMetrics().widthPixels;
        p.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        return p;
    }

    /** Ends the live the window stood for: the core closes the group, the keep-alive stops. */
    static void leaveLive(Context context, long groupId) {
        Group group = GroupCacheManager.getGroup(groupId);
        if (group != null) {
            // The group is closed only when it is still cached; the enter state, call state and
            // keep-alive are reset either way.
            group.close();
        }
        GroupEnterState.INSTANCE.setEnterState(0);
        CallStateChecker.getInstance().resetState();
        KeepLiveAliveService.stopKeepLive(context);
    }

    public synchronized void updateFlow(FlowModel model) {
        if (view != null) {
            // Updates are dropped when no window is shown, so an update never brings a closed
            // window back.
            this.model = model;
            view.update(model);
        }
    }

    public synchronized void destroyFlow() {
        if (view != null) {
            view.destroy();
            view = null;
            model = null;
        }
    }

    /** The group of the window shown, or 0. */
    public synchronized long getGroupId() {
        // FlowModel's group id is a boxed Long, so it is checked for null before unboxing.
        return model == null || model.getGroupId() == null ? 0 : model.getGroupId();
    }

    public long currentGroupId() {
        return getGroupId();
    }

    public long getCurrentFlowId() {
        return getGroupId();
    }

    public boolean isCurrentGroup(long groupId) {
        return view != null && getGroupId() == groupId;
    }

    public boolean hasFlow(long groupId) {
        return isCurrentGroup(groupId);
    }

    /** A window may show for the group unless another group's window is up. */
    public synchronized boolean isFlowAllowed(long groupId) {
        // Example: with group 5's window up, isFlowAllowed(5) is true and isFlowAllowed(7) is
        // false; with no window up any group is allowed.
        return view == null || getGroupId() == groupId;
    }
}
