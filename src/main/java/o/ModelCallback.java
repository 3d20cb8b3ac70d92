package o;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetFullObject;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.WidgetEvent;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import common.JsonHelper;
import stub.im.WidgetPush;

/**
 * The live room's widget model: the widgets open in the group's live by key (each shown in the
 * room's widget fragment) and the widget events it posts to the room on the app's event bus: the
 * widget service's notices of the group's widgets opened (code 1) and closed (code 2). An
 * anonymous one is also the message input's hook to refresh the room (callBack).
 */
public class ModelCallback {
    private final Map<String, WidgetFragment> openWidgets = new LinkedHashMap<>();
    private GroupLiveFragment view;
    private int groupId;

    public void attachView(GroupLiveFragment view) {
        this.view = view;
        WidgetPush.listen((groupId, open, json) -> {
            if (this.view != null && groupId == this.groupId) {
                post(open ? new WidgetEvent(1, JsonHelper.fromJson(json, WidgetFullObject.class))
                        : new WidgetEvent(2, JsonHelper.fromJson(json, WidgetCommonInfo.class)));
            }
        });
    }

    public void removeListener(GroupLiveFragment view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    /** The group whose widgets the model keeps (a new group starts with none). */
    public synchronized void loadGroup(int groupId) {
        if (this.groupId != groupId) {
            openWidgets.clear();
        }
        this.groupId = groupId;
    }

    public synchronized void openWidget(String key, WidgetFragment fragment) {
        openWidgets.put(key, fragment);
    }

    public synchronized void closeWidget(String key) {
        openWidgets.remove(key);
    }

    public synchronized boolean isOpen(String key) {
        return openWidgets.containsKey(key);
    }

    public synchronized void clear() {
        openWidgets.clear();
    }

    /** A widget event for the room. */
    public void post(WidgetEvent event) {
        EventBus.getDefault().post(event);
    }

    /** The input asks the room to refresh. */
    public void callBack() {
    }
}
