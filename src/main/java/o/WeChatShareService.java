package o;

import android.app.Activity;
import android.content.Context;

/**
 * WeChat's share side: mini programs, sharing a content and subscribing to notices. Offered
 * through ServiceLocator2.
 */
public interface WeChatShareService {
    void openMiniProgram(Context context, String userName, String path);

    /** Told whether the next subscription succeeded. */
    void setSubscribeCallback(BooleanCallback callback);

    void subscribe(Activity activity, Class<?> page, String contentId, String source, String template);

    /** Told whether the next share went. */
    void setShareCallback(BooleanCallback callback);

    /** Shares the content as the page (its class) shows it, from the source. */
    void share(Activity activity, Class<?> page, String contentId, String source, String sourceId);
}
