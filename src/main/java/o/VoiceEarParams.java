package o;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics event of the speaker (voice ear) setting.
 */
public final class VoiceEarParams {
    public String eventName;
    public String category;
    /** 1: speaker on, 0: off. */
    public int mode;
    public long userId;

    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mode", String.valueOf(mode));
        params.put("userId", String.valueOf(userId));
        return params;
    }
}
