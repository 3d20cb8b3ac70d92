package o;

import android.app.Activity;
import android.view.View;

import com.quavivik.ralnotor.widget.SendMsgViewV2;

/**
 * The live room's bar on the message input: the input takes text only while the chat is open to
 * the user (not locked, the user not silenced); its gift button asks the room for the reward
 * props, and a lecturer's long press on it starts the live from the phone.
 */
public class ChatEventHelper extends RoomEventHelper {
    private final SendMsgViewV2 sendMsgView;
    private final Activity activity;

    public ChatEventHelper(SendMsgViewV2 sendMsgView, Activity activity, int category, long groupId, int liveMode) {
        this.sendMsgView = sendMsgView;
        this.activity = activity;
        this.groupId = groupId;
        this.liveMode = liveMode;
    }

    @Override
    public void bindViews() {
        View gift = sendMsgView.getPropsGiftContainer();
        if (gift != null) {
            gift.setOnClickListener(v -> {
                if (roomEventListener != null) {
                    roomEventListener.onRewardRequest();
                }
            });
            gift.setOnLongClickListener(v -> {
                if (lecturer && !living && roomEventListener != null) {
                    roomEventListener.onPrepareLive();
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void refresh() {
        boolean silenced = CallStateChecker.getInstance().isMuted(groupId);
        sendMsgView.setIsAllowChat(enabled && !silenced);
        sendMsgView.setMuteView(silenced);
    }

    @Override
    public void refreshState() {
        refresh();
        if (roomEventListener != null) {
            roomEventListener.onRoomStateChanged(!enabled, CallStateChecker.getInstance().isMuted(groupId),
                    DeviceUtils.isNetworkAvailable(activity));
        }
    }
}
