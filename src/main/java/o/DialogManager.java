package o;

import com.quavivik.ralnotor.dialog.DialogActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the button listeners of open DialogActivity screens by their tag, since a listener
 * can't travel in an Intent.
 */
public final class DialogManager {
    public static final DialogManager INSTANCE = new DialogManager();
    private final Map<String, DialogActivity.ButtonListener> listeners = new HashMap<>();

    private DialogManager() {
    }

    public synchronized void register(String tag, DialogActivity.ButtonListener listener) {
        listeners.put(tag, listener);
    }

    public synchronized DialogActivity.ButtonListener find(String tag) {
        return tag == null ? null : listeners.get(tag);
    }

    public synchronized void remove(String tag) {
        listeners.remove(tag);
    }
}
