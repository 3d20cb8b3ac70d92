package o;

import android.content.Intent;

import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;

/**
 * The live room's bar under the content: its state (the live active, the group ready, the user
 * lecturing, on air) and the room's parts it tells of the user's actions. ChatEventHelper runs it
 * on the message input.
 */
public class RoomEventHelper {

    /** The room's answers to the bar. */
    public interface Listener {
        void refreshLayerState();

        void onSwitchMode();

        void reconnectLive();
    }

    /** What the bar's actions ask of the room. */
    public interface RoomEventListener {
        void onSendMessage(byte[] dataJson);

        void onLiveEnded();

        void onMessageReceived(String msg, boolean isFetchFailed);

        void onLiveStarted();

        void onRoomStateChanged(boolean isLock, boolean isSilenced, boolean isConnected);

        void onPrepareLive();

        void onRewardRequest();
    }

    protected long groupId;
    protected int liveMode;
    protected boolean active;
    protected boolean ready;
    protected boolean lecturer;
    protected boolean living;
    protected boolean enabled = true;
    protected boolean previewMode;
    protected boolean shareVisible = true;
    protected boolean switchVisible = true;
    protected boolean menuVisible = true;
    protected boolean toolsVisible;
    protected boolean sameCamera;
    protected Listener host;
    protected RoomEventListener roomEventListener;
    protected LiveCallback liveCallback;
    protected MicClickListener micClickListener;
    protected ModelCallback modelCallback;
    protected LivePresenter presenter;

    public void setHost(Listener host) {
        this.host = host;
    }

    public void setRoomEventListener(RoomEventListener listener) {
        this.roomEventListener = listener;
    }

    public void setLiveCallback(LiveCallback callback) {
        this.liveCallback = callback;
    }

    public void setMicClickListener(MicClickListener listener) {
        this.micClickListener = listener;
    }

    public void setModelCallback(ModelCallback callback) {
        this.modelCallback = callback;
    }

    public void setPresenter(LivePresenter presenter) {
        this.presenter = presenter;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setGroupReady(boolean ready) {
        setReady(ready);
    }

    public void setLecturer(boolean lecturer) {
        this.lecturer = lecturer;
    }

    /** The live went on air (or off): the room hears it. */
    public void setLiving(boolean living) {
        boolean changed = this.living != living;
        this.living = living;
        if (changed && liveCallback != null) {
            liveCallback.onLiveStateChanged(living ? 1 : 0);
        }
        if (changed && roomEventListener != null) {
            if (living) {
                roomEventListener.onLiveStarted();
            } else {
                roomEventListener.onLiveEnded();
            }
        }
    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setShareVisible(boolean visible) {
        shareVisible = visible;
    }

    public void setSwitchVisible(boolean visible) {
        switchVisible = visible;
    }

    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
    }

    public void setToolsVisible(boolean visible) {
        toolsVisible = visible;
    }

    /** Whether the user's camera is the one the live shows. */
    public void setSameCamera(Boolean sameCamera) {
        this.sameCamera = sameCamera != null && sameCamera;
    }

    public void init() {
    }

    public void bindViews() {
    }

    /** Opens the bar's tools (the live is active). */
    public void expand() {
        toolsVisible = true;
        refresh();
    }

    /** Shows the bar as its state is. */
    public void refresh() {
    }

    /** Tells the room of the chat's state for the user (its lock, silence and connection). */
    public void refreshState() {
        refresh();
    }

    public void reset() {
        living = false;
        toolsVisible = false;
        refresh();
    }

    public void stop() {
        setLiving(false);
    }

    public void release() {
        host = null;
        roomEventListener = null;
        liveCallback = null;
        micClickListener = null;
        modelCallback = null;
        presenter = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
