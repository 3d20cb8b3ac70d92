package common;

import android.content.Intent;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The params of a screen opened by a link: the link's query ("channelId=5&title=..."), kept in
 * the "params" extra.
 */
public final class IntentParams {
    public static final String KEY = "params";

    private IntentParams() {
    }

    /** The params by name; null when the screen was opened without any. */
    public static Map<String, String> parseParams(Intent intent) {
        String query = intent == null ? null : intent.getStringExtra(KEY);
        if (query == null) {
            return null;
        }
        Uri uri = new Uri.Builder().encodedQuery(query).build();
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
