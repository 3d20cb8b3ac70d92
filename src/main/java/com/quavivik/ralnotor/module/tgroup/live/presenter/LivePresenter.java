package com.quavivik.ralnotor.module.tgroup.live.presenter;

import android.graphics.Point;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.ralnotor.module.group.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

import common.ChatPresenter;
import o.GroupCacheManager;

/**
 * The live room's presenter: the voice events of the message input and the chat (on the app's
 * event bus, where the room answers them), the live's duration, and where the room's windows go.
 */
public class LivePresenter extends ChatPresenter {
    private final Context context;
    private final List<VoiceDialog> voiceDialogs = new ArrayList<>();
    private GroupLiveFragment view;
    private ChatFragment chatFragment;
    private long groupId;
    private long liveSince;

    public LivePresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public void attachView(GroupLiveFragment view) {
        this.view = view;
    }

    public void removeListener(GroupLiveFragment view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    public void attachChatFragment(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    public void detachChatFragment(ChatFragment chatFragment) {
        if (this.chatFragment == chatFragment) {
            this.chatFragment = null;
        }
    }

    /** The group the room shows; the live's time counts from here when it is on air. */
    public void loadSubject(long groupId) {
        this.groupId = groupId;
        refresh();
    }

    /** Reads the group's live again: a live that went on air starts its time now. */
    public void refresh() {
        ActivityInfo info = GroupCacheManager.getActivityInfo(groupId);
        boolean onAir = info != null && info.getActivityState() == 1;
        if (!onAir) {
            liveSince = 0;
        } else if (liveSince == 0) {
            liveSince = System.currentTimeMillis();
        }
    }

    /** Seconds the live has been on air in the room. */
    public long getLiveDuration() {
        return liveSince == 0 ? 0 : (System.currentTimeMillis() - liveSince) / 1000L;
    }

    /** A voice event of the input, handed to the room. */
    public void handleVoiceEvent(VoiceEvent event) {
        postEvent(event);
    }

    /** A voice message's event (code 9) for the room and the chat. */
    public void sendVoiceEvent(VoiceEvent event) {
        postEvent(event);
    }

    public synchronized void registerVoiceDialog(VoiceDialog dialog) {
        voiceDialogs.add(dialog);
    }

    public synchronized void unregisterVoiceDialog(VoiceDialog dialog) {
        voiceDialogs.remove(dialog);
    }

    /** The mic area's place: the lower quarter in portrait, the right third in landscape (1, 2). */
    public Rect getBounds(int orientation) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return landscape(orientation) ? new Rect(m.widthPixels * 2 / 3, 0, m.widthPixels, m.heightPixels)
                : new Rect(0, m.heightPixels * 3 / 4, m.widthPixels, m.heightPixels);
    }

    /** The small window: a quarter of the width, 4:3, at the top right. */
    public Rect getMiniWindowRect(int orientation) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int width = Math.min(m.widthPixels, m.heightPixels) / 4;
        return new Rect(m.widthPixels - width, 0, m.widthPixels, width * 3 / 4);
    }

    /** The video area: the full width at 16:9 in portrait, the whole screen in landscape. */
    public Rect getVideoRect(int orientation) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return landscape(orientation) ? new Rect(0, 0, m.widthPixels, m.heightPixels)
                : new Rect(0, 0, m.widthPixels, m.widthPixels * 9 / 16);
    }

    private static boolean landscape(int orientation) {
        return orientation == 0 || orientation == 6 || orientation == 8 || orientation == 11;
    }

    private int[] miniWindowSize;

    /** The small window's size for the screen (its width and height, in pixels). */
    public void setMiniWindowResolution(Point screen, int[] size, int orientation) {
        miniWindowSize = size;
    }
}
