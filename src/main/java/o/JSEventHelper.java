package o;

import org.json.JSONObject;

/**
 * Fires the app's events on a web page: the page listens through window.fireEvent.
 */
public final class JSEventHelper {
    private JSEventHelper() {
    }

    /** data is passed as a JSON text, e.g. {"badge":true}. */
    public static void callJSFireEvent(JSCallback callback, String event, String data) {
        if (callback == null) {
            return;
        }
        callback.callJS("javascript:window.fireEvent && window.fireEvent(" + JSONObject.quote(event) + ", " + data + ")");
    }
}
