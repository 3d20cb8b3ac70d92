package o;

import com.quavivik.ralnotor.model.business.MessageVo;
import stub.im.GroupChatPush;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chats' messages kept on the phone: ids, saving and reading by chat.
 */
public final class MessageManager {
    private final Map<String, List<MessageVo>> chats = new HashMap<>();

    public MessageManager() {
        // Group chats' new messages pushed to the phone are kept and told to the chat screens.
        GroupChatPush.listen(json -> {
            MessageVo message = JsonParser.fromJson(json, MessageVo.class);
            List<MessageVo> saved = saveMessages(Collections.singletonList(message));
            ProxyFactory.getInstance().getDataStore().notifyMessages(message.getCategory().getValue(),
                    message.getSubjectDomain().getValue(), message.getSubjectId(), saved);
        });
    }

    static String key(int category, int domain, long subjectId) {
        return category + "/" + domain + "/" + subjectId;
    }

    private static String key(MessageVo message) {
        return key(message.getCategory().getValue(), message.getSubjectDomain().getValue(), message.getSubjectId());
    }

    /** The chat's next message id: one past the last one kept. */
    public synchronized long generateServerMsgId(int category, int domain, long subjectId) {
        long max = 0;
        for (MessageVo m : messages(key(category, domain, subjectId))) {
            max = Math.max(max, m.getServerMsgId());
        }
        return max + 1;
    }

    /** Keeps the messages in their chats (one copy of each); answers those new to the phone. */
    public synchronized List<MessageVo> saveMessages(List<MessageVo> messages) {
        List<MessageVo> saved = new ArrayList<>();
        for (MessageVo message : messages) {
            List<MessageVo> chat = messages(key(message));
            boolean known = false;
            for (MessageVo m : chat) {
                known |= same(m, message);
            }
            if (!known) {
                chat.add(message);
                saved.add(message);
            }
        }
        return saved;
    }

    /** One message: the same server id and sub number (a message the phone made follows its id's message). */
    public static boolean same(MessageVo a, MessageVo b) {
        return a.getServerMsgId() != 0 && a.getServerMsgId() == b.getServerMsgId() && a.getSubSn() == b.getSubSn();
    }

    /** The chat's messages kept, oldest first. */
    public synchronized List<MessageVo> getMessages(int category, int domain, long subjectId) {
        return new ArrayList<>(messages(key(category, domain, subjectId)));
    }

    public synchronized void deleteMessages(int category, int domain, long subjectId) {
        chats.remove(key(category, domain, subjectId));
    }

    private List<MessageVo> messages(String key) {
        List<MessageVo> chat = chats.get(key);
        if (chat == null) {
            chat = new ArrayList<>();
            chats.put(key, chat);
        }
        return chat;
    }

    /** Loads the group chat's messages from the server, keeps them and answers the chat's all. */
    public void loadGroupMessages(final long groupId, final ResultCallback<List<MessageVo>> callback) {
        ServiceCalls.run(LiveRoomApi.create().getMessages(groupId), new ResultCallback<List<MessageVo>>() {
            @Override
            public void onSuccess(List<MessageVo> result) {
                saveMessages(result);
                callback.onSuccess(getMessages(MessageVo.CATEGORY.GroupChat.getValue(), MessageVo.DOMAIN.Group.getValue(), groupId));
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /** Sends the message to the server; the answer is the message as the server keeps it. */
    public void send(MessageVo message, ResultCallback<MessageVo> callback) {
        ServiceCalls.run(LiveRoomApi.create().sendMessage(message), callback);
    }
}
