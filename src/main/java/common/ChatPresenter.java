package common;

import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat's presenter as the message input sees it: hands the input's voice events to the room
 * on the app's event bus, where the room's voice handling answers them.
 */
public class ChatPresenter {

    public void postEvent(VoiceEvent event) {
        EventBus.getDefault().post(event);
    }
}
