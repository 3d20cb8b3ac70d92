package o;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The keyboard watcher under the name the homework detail uses: its listeners hear the keyboard's
 * height when it comes up, and that it went down.
 */
public class KeyboardHelper extends KeyboardWatcher {

    public interface KeyboardListener {
        void onKeyboardShow(int h);

        void onKeyboardHide();
    }

    private final Map<KeyboardListener, BuddyRequest> requests = new HashMap<>();

    public KeyboardHelper(View root) {
        super(root);
    }

    public void addListener(final KeyboardListener listener) {
        BuddyRequest request = new BuddyRequest() {
            @Override
            public void onKeyboardShow() {
                listener.onKeyboardShow(getKeyboardHeight());
            }

            @Override
            public void onKeyboardHide(int height) {
                listener.onKeyboardHide();
            }
        };
        requests.put(listener, request);
        addListener(request);
    }

    public void removeListener(KeyboardListener listener) {
        BuddyRequest request = requests.remove(listener);
        if (request != null) {
            removeListener(request);
        }
    }
}
