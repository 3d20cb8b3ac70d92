package o;

import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.entity.OCSCoursewareInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageInfo;
import com.quavivik.ralnotor.account.optional.OptionalInfo;

import common.UserSession;

/**
 * The courseware player's state: the item playing, its courseware and the page on screen, and
 * the seller's seek setting.
 */
public final class AppConfig2 {
    private static final AppConfig2 INSTANCE = new AppConfig2();
    private OCSItemEntity currentItem;
    private boolean seekLimitEnabled;
    private OCSCoursewareInfo coursewareInfo;
    private int currentPageIndex;
    private boolean mediaPlaying;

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

    /** A courseware's pages and settings; the page on screen goes back to the first. */
    public synchronized void setCoursewareInfo(OCSCoursewareInfo info) {
        this.coursewareInfo = info;
        this.currentPageIndex = 0;
    }

    public synchronized OCSCoursewareInfo getCoursewareInfo() {
        return coursewareInfo;
    }

    /** The copyright settings (the watermark) come with the courseware. */
    public synchronized OCSCoursewareInfo getCopyrightConfig() {
        return coursewareInfo;
    }

    public synchronized int getPageCount() {
        return coursewareInfo == null ? 0 : coursewareInfo.pages.size();
    }

    public synchronized OCSPageInfo getOcsPageInfo(int page) {
        return coursewareInfo == null || page < 0 || page >= coursewareInfo.pages.size() ? null : coursewareInfo.pages.get(page);
    }

    /** The engine's page (its elements), null when there is no such page. */
    public synchronized PageInfo getPageInfo(int page) {
        OCSPageInfo info = getOcsPageInfo(page);
        return info == null ? null : info.pageInfo;
    }

    /** Whether the pages follow a recording: turning a page moves the recording, and back. */
    public synchronized boolean isStepping() {
        return coursewareInfo != null && coursewareInfo.mediaUrl != null && !coursewareInfo.mediaUrl.isEmpty();
    }

    /** Whether a question the teacher started waits for the user's answer. */
    public boolean isQuestionPending() {
        return UserSession.getInstance().getQuestionState() != 0;
    }

    /** The courseware's account: the user's signature for the item and the organization (tenant). */
    public AccountInfo getAccountInfo() {
        AccountInfo info = new AccountInfo();
        OCSItemEntity item = getCurrentItem();
        info.mXUserSign = item == null || item.getUserSign() == null ? "" : item.getUserSign();
        OptionalInfo optional = AccountSdk.getInstance().getOptionalInfo();
        info.mXTenantID = optional == null ? "" : String.valueOf(optional.getCompanyId());
        return info;
    }

    public static class AccountInfo {
        public String mXUserSign;
        public String mXTenantID;
    }

    public synchronized int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public synchronized void setCurrentPageIndex(int page) {
        this.currentPageIndex = page;
    }

    public synchronized boolean isPageLocked(int page) {
        OCSPageInfo info = getOcsPageInfo(page);
        return info != null && info.locked;
    }

    public synchronized boolean isSwipeLocked() {
        return coursewareInfo != null && coursewareInfo.swipeLocked;
    }

    /** Whether the courseware's media (its recording) is playing. */
    public synchronized boolean isMediaPlaying() {
        return mediaPlaying;
    }

    public synchronized void setMediaPlaying(boolean playing) {
        this.mediaPlaying = playing;
    }
}
