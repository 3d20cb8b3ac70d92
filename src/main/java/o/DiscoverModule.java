package o;

import android.content.Context;
import android.widget.ImageView;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.util.IInnerImageSetter;

import common.EventBusService;

/**
 * The discover module's start: the card engine (its pictures through the app's image loader), the
 * discover pages' event bus and the WeChat services their reservations use.
 */
public final class DiscoverModule {
    private DiscoverModule() {
    }

    public static void start(Context context) {
        TangramBuilder.init(context, new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url) {
                ImageLoader.Companion.load(view, url);
            }
        }, ImageView.class);
        ServiceLocator2.getInstance().register(EventBusService.class, new EventBusService());
    }
}
