/*
 * Keeps the strip's state in memory and redraws the strip from it. The setters for the viewer
 * count, mic states, small windows and silent users, and clearing, each call show, which rebuilds
 * the rows from scratch. Mic users sit in an insertion-ordered map from user id to whether the mic
 * is open, so the row order and getMicIndex both follow the order in which users first got a mic
 * state. Setters may run before the view exists: show does nothing until onCreateView has found
 * the views, and then draws the state gathered so far.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o.AccountSdk;
import o.MicListener;

/**
 * The live room's strip of users: the online count, the users on the mic (each with whether the
 * mic is open) and the small windows; a tap on a user tells the room.
 */
public class MicAndHandUpListFragment extends AbstractFragment {

    /**
     * In this class only onMicAndHandUpClick is called, from a row's click, with the tapped user's
     * id and a uid type of 2.
     */
    public interface Listener {
        void onMicAndHandUpItemChanged(TGroupMicAndHandUpItemVo itemVo);

        void onMicAndHandUpClick(int userId, int uidType);
    }

    /**
     * The map keeps insertion order. A user keeps its place when its state changes, since put on
     * an existing key does not move it, while removing and re-adding a user moves it to the end.
     * Example: open 5, open 9, close 5 gives rows 5 (closed), 9 (open), and getMicIndex(9) = 1.
     */
    private final Map<Integer, Boolean> micUsers = new LinkedHashMap<>();
    /**
     * These users are counted by containsUser and hasItems besides the mic users; updateMicState
     * and removeUser take a user out.
     */
    private final Set<Integer> handUps = new HashSet<>();
    private final Set<Integer> silentUsers = new HashSet<>();
    /**
     * setWbAuthorized changes one user here, while setAuthorizedUser replaces the whole set.
     */
    private final Set<Integer> wbAuthorized = new HashSet<>();
    private final List<TGroupMicAndHandUpItemVo> subWindowItems = new ArrayList<>();
    private TGroupMicAndHandUpItemVo mainWindowItem;
    private Listener listener;
    private MicListener micListener;
    private TextView countText;
    private LinearLayout userList;
    private int viewerCount;
    private int micPosition;
    private boolean allowVoice = true;
    private boolean videoOn;
    private boolean smallWindowLocked;

    /** Picks the listeners the strip needs from the room's parts. */
    public void setListeners(Object... listeners) {
        // A part that implements both interfaces fills both fields. If several parts match one
        // interface, the last one wins.
        for (Object l : listeners) {
            if (l instanceof Listener) {
                listener = (Listener) l;
            }
            if (l instanceof MicListener) {
                micListener = (MicListener) l;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment manager adds the returned view to the container itself, so it is not
        // attached to the root here.
        View view = inflater.inflate(R.layout.live_frag_mic_list, container, false);
        countText = view.findViewById(R.id.mic_list_online_count);
        userList = view.findViewById(R.id.mic_list_users);
        // Draws the state that was set before the view existed.
        show();
        return view;
    }

    /** The number of users in the live. */
    public void setViewersCount(int count) {
        viewerCount = count;
        show();
    }

    public void setViewerCount(int count) {
        setViewersCount(count);
    }

    public void setMainWindowItem(TGroupMicAndHandUpItemVo item) {
        mainWindowItem = item;
    }

    public void setSubWindowItems(List<TGroupMicAndHandUpItemVo> items) {
        subWindowItems.clear();
        if (items != null) {
            subWindowItems.addAll(items);
        }
        show();
    }

    /** The user's mic opened or closed (the user is on the mic either way). */
    public void updateMicState(int userId, boolean open) {
        micUsers.put(userId, open);
        // A user who has a mic state no longer counts as raising a hand.
        handUps.remove(userId);
        show();
    }

    public void removeUser(int userId) {
        micUsers.remove(userId);
        handUps.remove(userId);
        show();
    }

    public void updateMicPosition(int position) {
        micPosition = position;
    }

    public void setSilentUsers(List<Integer> userIds) {
        silentUsers.clear();
        silentUsers.addAll(userIds);
        show();
    }

    public void setWbAuthorized(int userId, boolean authorized) {
        if (authorized) {
            wbAuthorized.add(userId);
        } else {
            wbAuthorized.remove(userId);
        }
    }

    /** The one user who may write on the whiteboard now (0 for none). */
    public void setAuthorizedUser(int userId) {
        // Clearing first makes this a replace: earlier grants, including ones from
        // setWbAuthorized, are dropped, and 0 leaves the set empty.
        wbAuthorized.clear();
        if (userId != 0) {
            wbAuthorized.add(userId);
        }
    }

    public boolean hasWhiteboardPermission(int userId) {
        return wbAuthorized.contains(userId);
    }

    public void setAllowVoice(boolean allowVoice) {
        this.allowVoice = allowVoice;
    }

    public void setSmallWindowLocked(boolean locked, int type) {
        smallWindowLocked = locked;
    }

    public void onLiveStopped() {
        clearList();
    }

    /**
     * Clears the mic, hand-up and window state but keeps the viewer count, silent users and
     * whiteboard grants, so the count still shows after the redraw.
     */
    public void clearList() {
        micUsers.clear();
        handUps.clear();
        subWindowItems.clear();
        mainWindowItem = null;
        videoOn = false;
        show();
    }

    public boolean containsUser(int userId) {
        return micUsers.containsKey(userId) || handUps.contains(userId);
    }

    public int getMicCount() {
        return micUsers.size();
    }

    /** The user's place on the mic (from 0), or -1. */
    public int getMicIndex(int userId) {
        // The keys are copied to a list on each call, so the cost grows with the number of mic
        // users; indexOf gives -1 for a user who is not on the mic.
        return new ArrayList<>(micUsers.keySet()).indexOf(userId);
    }

    public boolean hasItems() {
        return !micUsers.isEmpty() || !handUps.isEmpty();
    }

    public boolean hasMicUser(int position) {
        // This is only a range check on the count: position 0 is valid as soon as one user is on
        // the mic.
        return position >= 0 && position < micUsers.size();
    }

    public boolean isHandUp(int userId) {
        return handUps.contains(userId);
    }

    public boolean isOnMic(int userId) {
        return micUsers.containsKey(userId);
    }

    public boolean isSelfOnMic() {
        // The account's id is cast from long to int to match the map's keys.
        return isOnMic((int) AccountSdk.getInstance().getUserId());
    }

    public boolean isShowing() {
        // This is false until the view exists, and also while the strip is visible but has neither
        // mic users nor raised hands.
        return getView() != null && getView().getVisibility() == View.VISIBLE && hasItems();
    }

    /** Whether a user's video shows in a small window. */
    public boolean isVideoOn() {
        return !subWindowItems.isEmpty();
    }

    private void show() {
        // countText is set only in onCreateView, so this guard lets setters run before the view
        // exists.
        if (countText == null) {
            return;
        }
        countText.setText(getString(R.string.live_online_count, viewerCount));
        // A count of zero or less hides the line.
        countText.setVisibility(viewerCount > 0 ? View.VISIBLE : View.GONE);
        // Every row is rebuilt on each call, so nothing from an earlier draw is kept.
        userList.removeAllViews();
        for (Map.Entry<Integer, Boolean> user : micUsers.entrySet()) {
            // The click lambda captures this row's own id.
            final int userId = user.getKey();
            TextView row = new TextView(userList.getContext());
            row.setText(getString(user.getValue() ? R.string.live_mic_user_open : R.string.live_mic_user_closed, userId));
            row.setOnClickListener(v -> {
                // The listener is read at click time, so a listener set after the rows were drawn
                // still gets the taps.
                if (listener != null) {
                    listener.onMicAndHandUpClick(userId, 2);
                }
            });
            userList.addView(row);
        }
    }
}
