package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserStatusVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.CallStateChecker;

/**
 * The user's hand-up button of the live room: raise the hand, put it down, or leave the mic; it
 * shows while the live is active and the user is no lecturer.
 */
public class MicAndHandUpFragment extends AbstractFragment {

    public interface Listener {
        boolean hasMicUser(int position);
    }

    /** 0 idle, 1 hand up, 2 on the mic. */
    private final TGroupUserStatusVo status = new TGroupUserStatusVo();
    private final List<TGroupMicAndHandUpItemVo> items = new ArrayList<>();
    private Listener listener;
    private Button button;
    private boolean liveActive;
    private boolean lectureMode;
    private boolean startedByMyself;
    private boolean saleShown;

    /** Picks the listeners the button needs from the room's parts. */
    public void setListeners(Object... listeners) {
        for (Object l : listeners) {
            if (l instanceof Listener) {
                listener = (Listener) l;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        button = new Button(inflater.getContext());
        button.setOnClickListener(v -> {
            if (status.getCurStatus() == 0) {
                status.setCurStatus(1);
            } else if (status.getCurStatus() == 1) {
                handDown();
            } else {
                micDown();
            }
            show();
        });
        show();
        return button;
    }

    public TGroupUserStatusVo getUserStatus() {
        status.setUserId((int) AccountSdk.getInstance().getUserId());
        return status;
    }

    public void handDown() {
        status.setCurStatus(0);
        show();
    }

    public void micDown() {
        status.setCurStatus(0);
        CallStateChecker.getInstance().setCallActive(false);
        show();
    }

    /** The user's request to the mic or camera is withdrawn. */
    public void cancelMediaRequest() {
        if (status.getCurStatus() == 1) {
            handDown();
        }
    }

    public void stopLocalPreview() {
        CallStateChecker.getInstance().setVideoOpened(false);
    }

    public void reset() {
        status.setCurStatus(0);
        items.clear();
        show();
    }

    public void setLiveActive(boolean active) {
        liveActive = active;
        show();
    }

    public void setLectureMode(boolean lectureMode) {
        this.lectureMode = lectureMode;
        show();
    }

    public void setStartedByMyself(boolean startedByMyself) {
        this.startedByMyself = startedByMyself;
    }

    /** The sale entry shares the bar: the button keeps clear of it. */
    public void updateLayout(boolean saleShown) {
        this.saleShown = saleShown;
    }

    /** The mic and hand-up lists changed (of the type): the user's own state follows them. */
    public void updateMicAndHandUpList(int type, List<TGroupMicAndHandUpItemVo> list, List<TGroupMicUpVo> micUps) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        int self = (int) AccountSdk.getInstance().getUserId();
        boolean onMic = false;
        for (TGroupMicAndHandUpItemVo item : items) {
            onMic |= item.getUserVo() != null && item.getUserVo().getUid() == self;
        }
        if (onMic) {
            status.setCurStatus(2);
        } else if (status.getCurStatus() == 2) {
            status.setCurStatus(0);
        }
        show();
    }

    private void show() {
        if (button == null) {
            return;
        }
        button.setVisibility(liveActive && !lectureMode ? View.VISIBLE : View.GONE);
        int state = status.getCurStatus();
        button.setText((int) (state == 0 ? R.string.live_hand_up : state == 1 ? R.string.live_hand_down : R.string.live_mic_leave));
    }
}
