package o;

import com.quavivik.ocs.player.entity.OCSItemEntity;

/**
 * The courseware player's state: the item playing, and the seller's seek setting.
 */
public final class AppConfig2 {
    private static final AppConfig2 INSTANCE = new AppConfig2();
    private OCSItemEntity currentItem;
    private boolean seekLimitEnabled;

    public static AppConfig2 getInstance() {
        return INSTANCE;
    }

    public synchronized OCSItemEntity getCurrentItem() {
        return currentItem;
    }

    public synchronized void setCurrentItem(OCSItemEntity item) {
        this.currentItem = item;
    }

    /** Whether the seller limits seeking in its courses. */
    public synchronized boolean isSeekLimitEnabled() {
        return seekLimitEnabled;
    }

    public synchronized void setSeekLimitEnabled(boolean enabled) {
        this.seekLimitEnabled = enabled;
    }
}
