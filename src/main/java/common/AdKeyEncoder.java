package common;

import android.net.Uri;

/**
 * An ad id as the ad server's request takes it.
 */
public final class AdKeyEncoder {
    private AdKeyEncoder() {
    }

    public static String encode(String id) {
        return id == null ? null : Uri.encode(id);
    }
}
