package o;

import com.quavivik.js.model.NavigatorActionData;

/**
 * A screen that hears the action-bar actions its web page asks for.
 */
public interface ActionBarActionListener {
    void onActionBarActionChanged(NavigatorActionData data);
}
