package o;

import com.quavivik.ralnotor.model.business.MessageVo;
import java.util.List;

/**
 * Hands saved messages to the chat screens that show them.
 */
public final class MessageDataStore {
    private final NotifyObservable observer = new NotifyObservable();
    private int displayMode;

    /** Tells the chat screens of new (or changed) messages of a chat: observers get a Change. */
    public NotifyObservable getObserver() {
        return observer;
    }

    /** New messages of the chat. */
    public void notifyMessages(int category, int domain, long subjectId, List<MessageVo> messages) {
        observer.notifyObservers(new Change(category, domain, subjectId, messages, false));
    }

    /** Messages of the chat that changed (e.g. sent). */
    public void updateMessages(int category, int domain, long subjectId, List<MessageVo> messages) {
        observer.notifyObservers(new Change(category, domain, subjectId, messages, true));
    }

    /** How the chats show their messages (2: the live room's). */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /** Messages of one chat that arrived or changed. */
    public static final class Change {
        public final int category;
        public final int domain;
        public final long subjectId;
        public final List<MessageVo> messages;
        public final boolean updated;

        Change(int category, int domain, long subjectId, List<MessageVo> messages, boolean updated) {
            this.category = category;
            this.domain = domain;
            this.subjectId = subjectId;
            this.messages = messages;
            this.updated = updated;
        }
    }
}
