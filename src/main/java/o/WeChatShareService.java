package o;

import android.app.Activity;
import android.content.Context;

/**
 * WeChat's share side: mini programs and subscribing to notices. Offered through ServiceLocator2.
 */
public interface WeChatShareService {
    void openMiniProgram(Context context, String userName, String path);

    /** Told whether the next subscription succeeded. */
    void setSubscribeCallback(BooleanCallback callback);

    void subscribe(Activity activity, Class<?> page, String contentId, String source, String template);
}
