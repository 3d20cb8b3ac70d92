package o;

import android.app.Activity;

import com.quavivik.ralnotor.group.ui.content.message.GroupContentMessageShowVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The content page's link to its group's chat and powers: new chat messages of the group raise its
 * unread count (and its @ count when they mention the user) and are shown as a bubble; checking the
 * group state loads the user's powers in the group.
 */
public class GroupOpenHelper implements Observer {
    private final Activity activity;
    private long groupId;
    private int identity = 255;
    private int unread;
    private int atCount;
    private Listener listener;
    private io.reactivex.disposables.Disposable powers;

    public GroupOpenHelper(Activity activity, long groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getIdentity() {
        return identity;
    }

    public void updateGroupId(long groupId) {
        this.groupId = groupId;
        unread = 0;
        atCount = 0;
    }

    public void register() {
        ProxyFactory.getInstance().messageNotifier().messageObservable().addObserver(this);
    }

    public void unregister() {
        ProxyFactory.getInstance().messageNotifier().messageObservable().deleteObserver(this);
    }

    /** Loads the user's powers in the group; the pages hear of them through the power observable. */
    public void checkGroupState() {
        final long id = groupId;
        release();
        powers = ContentRepository.getInstance().getPowers(id, AccountSdk.getInstance().getUserId())
                .subscribe(result -> GroupCacheManager.INSTANCE.setPermissions(id, result), error -> {
                });
    }

    public void release() {
        if (powers != null) {
            powers.dispose();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (listener == null || !(data instanceof List)) {
            return;
        }
        for (Object item : (List<?>) data) {
            MessageVo message = (MessageVo) item;
            if (message.getCategory() != MessageVo.CATEGORY.GroupChat || message.getSubjectId() != groupId
                    || message.getFromId() == AccountSdk.getInstance().getUserId()) {
                continue;
            }
            listener.onUnreadCountChanged(groupId, ++unread);
            Object content = message.getContentObject();
            if (content instanceof com.quavivik.ralnotor.business.message.vo.RichText
                    && ((com.quavivik.ralnotor.business.message.vo.RichText) content).isAtMe()) {
                listener.onAtCountChanged(groupId, ++atCount);
            }
            Object from = message.getFromObject();
            listener.onMessageNotify(groupId, new GroupContentMessageShowVo(
                    from instanceof UserInfoVo ? ((UserInfoVo) from).getAvatar() : null, message.getContent()));
        }
    }

    /**
     * Told of the group's chat: counts and new messages.
     */
    public interface Listener {
        void onUnreadCountChanged(long groupId, int count);

        void onAtCountChanged(long groupId, int count);

        void onMessageNotify(long groupId, GroupContentMessageShowVo showVo);
    }
}
