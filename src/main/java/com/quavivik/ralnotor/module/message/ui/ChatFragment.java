/*
 * Keeps two lists, messages without duplicates and the room's plain notes, and rebuilds every row
 * from them on each change. bindRoom sets the subject, registers with the data store's observable
 * and loads the group's messages; update() then adds changes whose subject and domain match.
 * Outgoing text, stickers and raw data are wrapped in a RichText and must pass canSend. They are
 * then built into a group-chat MessageVo and sent through MessageManager. On success the message
 * is saved and handed to the data store instead of being added here directly. The host sets the
 * lock, silence and connection flags.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.BaseElement;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.business.tgroup.live.model.UserScoreVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import common.ChatPanelListener;
import o.AccountSdk;
import o.ChatCallback;
import o.ConfigStrings;
import o.JsonParser;
import o.LiveActionListener;
import o.MessageDataStore;
import o.MessageManager;
import o.ProxyFactory;
import o.ResultCallback;
import o.RichTextParser;
import o.ToastUtils;

/**
 * The live room's chat: the group's messages (the server's, then those that arrive), one line
 * each with the sender's name, and the user's own text and stickers sent to the server. A locked
 * chat, a silenced user or a broken connection sends nothing.
 */
public class ChatFragment extends AbstractFragment implements Observer {

    /**
     * Implemented by the host. A row tap calls onMessageAction with 2, and a long press calls
     * onMessageReceived.
     */
    public interface Listener {
        /** A message's action picked (1 opens the sender's group, 2 the sender, ...). */
        void onMessageAction(MessageVo message, int action);

        /** A message long pressed: its text goes into the input. */
        void onMessageReceived(MessageVo message);
    }

    /**
     * Messages in the order they were added, with no two judged the same by MessageManager.same.
     * Notes always render after all messages.
     */
    private final List<MessageVo> messages = new ArrayList<>();
    private final List<String> notes = new ArrayList<>();
    private LivePresenter presenter;
    private LiveActionListener actionListener;
    private Listener listener;
    private ChatPanelListener chatPanelListener;
    private ChatCallback chatCallback;
    private UserScoreVo userScore;
    private ScrollView scrollView;
    private LinearLayout list;
    private int category;
    private int domain;
    private long subjectId;
    /**
     * Stays false until bindRoom, and prepareRoom sets it back; canSend refuses every send while
     * it is false.
     */
    private boolean bound;
    private boolean limited;
    private boolean locked;
    private boolean silenced;
    /**
     * Starts true, so sending is allowed until the host reports a lost connection.
     */
    private boolean connected = true;
    private boolean activated;
    private boolean inLive;
    private boolean lectureMode;
    private boolean drawerOpen;

    public void setPresenter(LivePresenter presenter) {
        this.presenter = presenter;
        // The link is two-way: the presenter is given this fragment as well.
        presenter.attachChatFragment(this);
    }

    public void setLiveActionListener(LiveActionListener listener) {
        actionListener = listener;
    }

    public void setActionListener(LiveActionListener listener) {
        setLiveActionListener(listener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setChatPanelListener(ChatPanelListener listener) {
        chatPanelListener = listener;
    }

    public void setChatCallback(ChatCallback callback) {
        chatCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay 0 or false until bindRoom sets them.
        Bundle args = getArguments();
        if (args != null) {
            category = args.getInt("extra_category");
            subjectId = args.getLong("extra_subject_id");
            domain = args.getInt("extra_subject_domain");
            inLive = args.getBoolean("extra_chat_from_live");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_frag_chat, container, false);
        scrollView = view.findViewById(R.id.chat_scroll);
        list = view.findViewById(R.id.chat_list);
        view.setOnClickListener(v -> {
            if (chatPanelListener != null) {
                chatPanelListener.onRequestHidePanel();
            }
        });
        // show() returns early while the list view is missing, so this renders anything gathered
        // before the view existed.
        show();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in bindRoom, so data store changes stop reaching a fragment
        // that has no view.
        ProxyFactory.getInstance().getDataStore().getObserver().deleteObserver(this);
        super.onDestroyView();
    }

    /** Before the room binds the chat: nothing shown. */
    public void prepareRoom() {
        bound = false;
        clearMessages();
    }

    /** The chat of the subject: its messages from the server, then those that arrive. */
    public void bindRoom(int category, int domain, final long subjectId, boolean limited) {
        this.category = category;
        this.domain = domain;
        this.subjectId = subjectId;
        this.limited = limited;
        bound = true;
        // java.util.Observable ignores an observer that is already registered, so repeated
        // bindRoom calls register this fragment once.
        ProxyFactory.getInstance().getDataStore().getObserver().addObserver(this);
        ProxyFactory.getInstance().getMessageManager().loadGroupMessages(subjectId, new ResultCallback<List<MessageVo>>() {
            @Override
            public void onSuccess(List<MessageVo> result) {
                // Drops a stale load. For example, binding subject 10 and then 20 before 10's
                // messages return means the result for 10 is ignored, because 10 != 20.
                if (subjectId == ChatFragment.this.subjectId) {
                    for (MessageVo m : result) {
                        add(m);
                    }
                    show();
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                // getString needs an attached fragment, and the failure is shown as a note line
                // rather than a toast.
                if (isAdded()) {
                    showMessage(getString(R.string.live_chat_load_fail), userScore, true);
                }
            }
        });
    }

    /** Messages of this chat that arrived (DataStore's changes). */
    @Override
    public void update(Observable observable, Object arg) {
        if (!(arg instanceof MessageDataStore.Change)) {
            return;
        }
        MessageDataStore.Change change = (MessageDataStore.Change) arg;
        // Both subject and domain must match; the category is not compared.
        if (change.subjectId != subjectId || change.domain != domain) {
            return;
        }
        for (MessageVo m : change.messages) {
            add(m);
        }
        show();
    }

    /** Adds the message unless it is shown already; answers whether it was added. */
    private boolean add(MessageVo message) {
        // This is a linear scan, so each add costs time in proportion to the list. It skips
        // messages that arrive both from the server load and as a change.
        for (MessageVo m : messages) {
            if (MessageManager.same(m, message)) {
                return false;
            }
        }
        messages.add(message);
        return true;
    }

    public void clearMessages() {
        messages.clear();
        notes.clear();
        show();
    }

    /** Sends the text with its mentions; false when the chat doesn't take it now. */
    public boolean sendText(RichText text, UserScoreVo score, int at) {
        // canSend is checked first, so a blocked chat shows its toast even for blank text. Text
        // that is blank after trimming, such as "   ", is refused.
        if (!canSend() || TextUtils.isEmpty(text.getDisplayContent().trim())) {
            return false;
        }
        send(text);
        return true;
    }

    public void sendSticker(EmoticonStickerElement sticker, UserScoreVo score) {
        if (canSend()) {
            RichText text = new RichText();
            text.addElement(sticker);
            send(text);
        }
    }

    /** Sends data the room made (a JSON text) as a plain message. */
    public void sendMessage(byte[] data) {
        if (canSend()) {
            TextElement element = new TextElement();
            // The bytes are decoded as UTF-8.
            element.setContent(new String(data, Charset.forName("UTF-8")));
            RichText text = new RichText();
            text.addElement(element);
            send(text);
        }
    }

    private boolean canSend() {
        if (!bound) {
            return false;
        }
        // Locked wins over silenced, and silenced wins over disconnected. For example, a chat that
        // is locked while offline shows the not-open text. An unbound chat returns false with no
        // toast.
        int why = locked ? R.string.live_chat_not_open_right_now : silenced ? R.string.live_blacklist_muted
                : !connected ? R.string.live_message_network_warning : 0;
        if (why != 0) {
            ToastUtils.makeText(getAppContext(), getString(why), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void send(RichText text) {
        MessageVo message = new MessageVo();
        message.setCategory(MessageVo.CATEGORY.GroupChat);
        message.setSubjectDomain(MessageVo.DOMAIN.Group);
        // Subject and recipient are both the group's id.
        message.setSubjectId(subjectId);
        message.setToDomain(MessageVo.DOMAIN.Group);
        message.setToId(subjectId);
        message.setFromDomain(MessageVo.DOMAIN.User);
        message.setFromId(AccountSdk.getInstance().getUserId());
        UserInfoVo from = new UserInfoVo();
        from.setUserId(AccountSdk.getInstance().getUserId());
        from.setUserName(ConfigStrings.getInstance().getUserName());
        from.setNickName(ConfigStrings.getInstance().getNickName());
        message.setFromObject(from);
        message.setContentType(12);
        message.setContent(JsonParser.toJson(text, BaseElement.class, TextElement.class, AtElement.class,
                EmoticonStickerElement.class));
        message.setContentObject(text);
        // The message is marked as sending before the call; the success callback marks the
        // returned message as succeeded.
        message.setSendStatus(MessageVo.SENDSTATUS.Sending);
        ProxyFactory.getInstance().getMessageManager().send(message, new ResultCallback<MessageVo>() {
            @Override
            public void onSuccess(MessageVo sent) {
                sent.setSendStatus(MessageVo.SENDSTATUS.Succ);
                // The saved copies are what the data store is notified with, under this chat's
                // category, domain and subject.
                List<MessageVo> saved = ProxyFactory.getInstance().getMessageManager()
                        .saveMessages(Collections.singletonList(sent));
                ProxyFactory.getInstance().getDataStore().notifyMessages(category, domain, subjectId, saved);
            }

            @Override
            public void onFailure(Integer code, String msg) {
                // The toast is skipped once the fragment is detached, since getString needs a
                // context.
                if (isAdded()) {
                    ToastUtils.makeText(getAppContext(), getString(R.string.live_chat_send_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Shows a message of this chat (one the room made, such as a notice's). */
    public void showMessage(MessageVo message, boolean scroll) {
        // The message is added only for this chat's subject and only if it is not shown already.
        // The rows are rebuilt only when something was added.
        if (message.getSubjectId() == subjectId && add(message)) {
            show();
        }
    }

    /** Shows a line of the room (not a message). */
    public void showMessage(String text, UserScoreVo score, boolean failed) {
        // Notes are never deduplicated: the same text added twice shows twice.
        notes.add(text);
        show();
    }

    public void scrollToBottom() {
        if (scrollView != null) {
            // Posting waits until the rebuilt rows are laid out, so the scroll reaches the real
            // bottom.
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSilenced(boolean silenced) {
        this.silenced = silenced;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setInLive(boolean inLive) {
        this.inLive = inLive;
    }

    public void setLectureMode(boolean lectureMode) {
        this.lectureMode = lectureMode;
    }

    public void setDrawerOpen(boolean open) {
        drawerOpen = open;
    }

    /** The chat goes while the content takes the screen. */
    public void setInputVisible(boolean visible) {
        if (getView() != null) {
            // The view is hidden only when the drawer is open and visible is false. For example,
            // visible false with the drawer closed still shows the chat.
            getView().setVisibility(visible || !drawerOpen ? View.VISIBLE : View.GONE);
        }
    }

    public void setUserScore(UserScoreVo score) {
        userScore = score;
    }

    /** The keyboard or the panel opened: the latest message stays in sight. */
    public void onKeyboardStateChanged(boolean shown) {
        if (shown) {
            scrollToBottom();
        }
    }

    public void onPanelStateChanged(boolean shown) {
        onKeyboardStateChanged(shown);
    }

    /** The lines as shown: each message's sender and text, then the room's lines. */
    private void show() {
        if (list == null || !isAdded()) {
            return;
        }
        // Every call rebuilds all rows, so the cost grows with the number of messages and notes.
        list.removeAllViews();
        for (final MessageVo m : messages) {
            TextView row = new TextView(list.getContext());
            row.setText(getString(R.string.live_chat_line, senderName(m), text(m)));
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMessageAction(m, 2);
                }
            });
            row.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onMessageReceived(m);
                }
                // The long press is consumed only when a listener exists.
                return listener != null;
            });
            list.addView(row);
        }
        for (String note : notes) {
            TextView row = new TextView(list.getContext());
            row.setText(note);
            list.addView(row);
        }
        scrollToBottom();
    }

    /**
     * Falls back from the nickname to the user name, then to the numeric sender id.
     */
    private static String senderName(MessageVo m) {
        UserInfoVo from = m.getFromObject();
        if (from != null && !TextUtils.isEmpty(from.getNickName())) {
            return from.getNickName();
        }
        if (from != null && !TextUtils.isEmpty(from.getUserName())) {
            return from.getUserName();
        }
        return String.valueOf(m.getFromId());
    }

    private static String text(MessageVo m) {
        RichText text = RichTextParser.parse(m);
        // When parsing gives null, the raw content string is shown.
        return text != null ? text.getDisplayContent() : m.getContent();
    }
}
