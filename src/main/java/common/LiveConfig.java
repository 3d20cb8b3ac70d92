package common;

import kotlin.jvm.functions.Function1;

/**
 * The live room's banner settings.
 */
public final class LiveConfig {
    public static final LiveConfig instance = new LiveConfig();

    private boolean bannerVisible;
    private Function1<Boolean, Object> bannerCallback;

    /** Whether the banner shows in portrait (the banner timer's last word). */
    public boolean isBannerVisible() {
        return bannerVisible;
    }

    public void setBannerVisible(boolean visible) {
        bannerVisible = visible;
        if (bannerCallback != null) {
            bannerCallback.invoke(visible);
        }
    }

    public void setBannerCallback(Function1<Boolean, Object> callback) {
        bannerCallback = callback;
    }
}
