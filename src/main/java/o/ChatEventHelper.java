package o;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.group.ui.GroupMemberPickActivity;
import com.quavivik.ralnotor.widget.SendMsgViewV2;

/**
 * The live room's bar on the message input: the input takes text only while the chat is open to
 * the user (not locked, the user not silenced); its gift button asks the room for the reward
 * props, and a lecturer's long press on it starts the live from the phone. The member picked in
 * the @ picker (the room asks for it with request 10 when "@" is typed) goes into the input.
 */
public class ChatEventHelper extends RoomEventHelper {
    private static final int AT_PICKER_REQUEST = 10;
    /** AtProcessor's place for a member picked after typing "@": the mention replaces that "@". */
    private static final int AFTER_TYPED_AT = 1;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AT_PICKER_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            AtElement element = new AtElement();
            element.setUserId(data.getLongExtra(GroupMemberPickActivity.EXTRA_USER_ID, 0));
            element.setgNickName(data.getStringExtra(GroupMemberPickActivity.EXTRA_NICK_NAME));
            sendMsgView.addAtToEditText(element, AFTER_TYPED_AT);
        }
    }
}
