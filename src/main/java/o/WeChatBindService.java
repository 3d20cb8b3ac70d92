package o;

import android.content.Context;

import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;
import com.quavivik.ralnotor.bridge.service.wx.model.WXCustomStatusModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The user's WeChat binding: the group's custom entrance, whether the user subscribed to notices,
 * and where subscribing for a scene leads. Offered through ServiceLocator2.
 */
public interface WeChatBindService {
    void queryCustomStatus(Context context, long groupId, boolean fromGroup, int scene,
                           Function1<WXCustomStatusModel, Unit> onResult, Function0<Unit> onFailure);

    /** Answers (success, subscribed). */
    void querySubscribeStatus(Context context, Function2<Boolean, Boolean, Unit> onResult, Function0<Unit> onFailure);

    /** Binds the user's WeChat: answers (bound, cancelled), or fails. */
    void bind(Context context, Function2<Boolean, Boolean, Unit> onResult, Function0<Unit> onFailure);

    void queryBindConfig(Context context, int scene, Function1<WXBindConfigModel, Unit> onResult, Function0<Unit> onFailure);

    /** The same as queryBindConfig. */
    default void fetchConfig(Context context, int scene, Function1<WXBindConfigModel, Unit> onResult, Function0<Unit> onFailure) {
        queryBindConfig(context, scene, onResult, onFailure);
    }
}
