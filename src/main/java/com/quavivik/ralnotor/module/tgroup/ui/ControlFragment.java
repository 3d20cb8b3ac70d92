/*
 * Keeps the overlay's text and counts in fields and rewrites the views from them in show(), so the
 * text setters can run before the view exists and the view catches up when onCreateView calls
 * show(). The room hands in listeners through setListeners, setControlStateListener and
 * setChargeAction, and the full-screen and refresh buttons call back into them. Visibility is
 * toggled by a tap on the root view or by setVisibleState, which reports each change to the state
 * listener. Orientation changes set the fullScreen flag, which the full-screen button reads to
 * pick the next orientation.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import common.ControlStateListener;
import common.LiveViewCallback;
import kotlin.jvm.functions.Function0;
import o.RoomEventHelper;
import o.ToolListener;

/**
 * The live room's controls over the content: the live's topic and status, the number of videos,
 * the mic count, full screen, refresh and the paid course's entry; they hide on a tap and come
 * back on the next.
 */
public class ControlFragment extends AbstractFragment {
    private LiveViewCallback viewCallback;
    private ToolListener toolListener;
    private RoomEventHelper.Listener roomListener;
    private ControlStateListener stateListener;
    private Function0<?> chargeAction;
    private TextView topicText;
    private TextView statusText;
    private TextView countText;
    private View fullScreenButton;
    private View refreshButton;
    private LinearLayout saleContainer;
    private FrameLayout panelContainer;
    private String topic;
    private String status;
    private int videoCount;
    private int micCount;
    private int mode;
    /**
     * Starts true, so the status line shows the stored status rather than the network error until
     * setConnected(false) is called.
     */
    private boolean connected = true;
    /**
     * Cleared by the refresh tap and set again only through setControlsEnabled(true), so further
     * refresh taps are ignored while a reconnect is pending.
     */
    private boolean controlsEnabled = true;
    /**
     * When false, a tap on the full-screen button does nothing.
     */
    private boolean rotationEnabled = true;
    /**
     * Set by onOrientationChanged. When it is true the full-screen button asks for portrait;
     * otherwise it asks for sensor landscape.
     */
    private boolean fullScreen;

    /** Picks the listeners the controls need from the room's parts. */
    public void setListeners(Object... listeners) {
        // Each argument is tested against all three types, so one object that implements several
        // of them fills several fields. A later argument of the same type replaces an earlier one,
        // and objects of no matching type are skipped.
        for (Object l : listeners) {
            if (l instanceof LiveViewCallback) {
                viewCallback = (LiveViewCallback) l;
            }
            if (l instanceof ToolListener) {
                toolListener = (ToolListener) l;
            }
            if (l instanceof RoomEventHelper.Listener) {
                roomListener = (RoomEventHelper.Listener) l;
            }
        }
    }

    public void setControlStateListener(ControlStateListener listener) {
        stateListener = listener;
    }

    /** The paid course's entry opens the purchase. */
    public void setChargeAction(Function0<?> action) {
        chargeAction = action;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_frag_control, container, false);
        topicText = view.findViewById(R.id.control_topic);
        statusText = view.findViewById(R.id.control_status);
        countText = view.findViewById(R.id.control_count);
        fullScreenButton = view.findViewById(R.id.control_full_screen);
        refreshButton = view.findViewById(R.id.control_refresh);
        saleContainer = view.findViewById(R.id.control_sale_container);
        panelContainer = view.findViewById(R.id.control_panel_container);
        fullScreenButton.setOnClickListener(v -> {
            if (rotationEnabled && viewCallback != null) {
                viewCallback.onFullscreenChanged(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, true);
            }
        });
        // Disables refresh before asking for a reconnect, so repeated taps send a single request
        // until setControlsEnabled(true) runs, for example through resetControls or reset.
        refreshButton.setOnClickListener(v -> {
            if (controlsEnabled && roomListener != null) {
                setControlsEnabled(false);
                roomListener.reconnectLive();
            }
        });
        // The topic's visibility stands for the whole group: a tap hides the controls when the
        // topic shows and brings them back otherwise.
        view.setOnClickListener(v -> {
            if (topicText.getVisibility() == View.VISIBLE) {
                hideControl();
            } else {
                setVisibleState(true);
            }
        });
        // Fills the new views with the values that were stored before the view existed.
        show();
        return view;
    }

    public ViewGroup getPanelContainer() {
        return panelContainer;
    }

    public LinearLayout getSaleContainer() {
        return saleContainer;
    }

    /** The live's topic (its name). */
    public void setTopic(String topic) {
        this.topic = topic;
        show();
    }

    public void setStatusText(String status) {
        this.status = status;
        show();
    }

    public void setVideoCount(int count) {
        videoCount = count;
        show();
    }

    public void updateMicCount(int count) {
        micCount = count;
        show();
    }

    /** The content in front, and the screen's orientation. */
    public void updateContent(ContentInfo info, int orientation) {
        show();
    }

    /** 1 the live, 2 its replay, 4 the whiteboard. */
    public void setMode(int mode) {
        this.mode = mode;
        show();
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        show();
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        // The button is null before onCreateView; in that case only the flag changes, and the flag
        // alone still gates the refresh tap.
        if (refreshButton != null) {
            refreshButton.setEnabled(enabled);
        }
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setVisibleState(boolean visible) {
        // Before onCreateView there are no views to change, and the state listener is not told
        // either.
        if (topicText == null) {
            return;
        }
        int v = visible ? View.VISIBLE : View.GONE;
        topicText.setVisibility(v);
        fullScreenButton.setVisibility(v);
        refreshButton.setVisibility(v);
        if (stateListener != null) {
            if (visible) {
                stateListener.onShow();
            } else {
                stateListener.onHide();
            }
        }
    }

    public void hideControl() {
        setVisibleState(false);
    }

    /** The whiteboard's tools: the controls give way to them. */
    public void showWbTools() {
        hideControl();
    }

    public void onEnterLandscape() {
        onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void onOrientationChanged(int orientation) {
        // Only LANDSCAPE and REVERSE_LANDSCAPE count as full screen; onEnterLandscape passes
        // LANDSCAPE, and any other value clears the flag.
        fullScreen = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (stateListener != null) {
            stateListener.onFullScreenChanged(fullScreen);
        }
    }

    /** The user talks on the mic or the camera: the controls stay out of the way. */
    public void onInteractStart() {
        hideControl();
    }

    public void onInteractEnd() {
        setVisibleState(true);
    }

    public void refresh() {
        show();
    }

    public void resetStatus() {
        status = null;
        show();
    }

    public void resetControls() {
        setControlsEnabled(true);
        setVisibleState(true);
    }

    /**
     * Clears the topic, status and counts but keeps connected, mode, rotation and the listeners;
     * resetControls re-enables refresh and shows the controls again.
     */
    public void reset() {
        topic = null;
        status = null;
        videoCount = 0;
        micCount = 0;
        resetControls();
        show();
    }

    private void show() {
        if (topicText == null) {
            return;
        }
        topicText.setText(topic);
        // While disconnected, the network-error text replaces the stored status.
        statusText.setText(!connected ? getString(R.string.live_network_error_tip) : status);
        // Reads the text back, so a null or empty status hides the line unless the error text is
        // showing.
        statusText.setVisibility(TextUtils.isEmpty(statusText.getText()) ? View.GONE : View.VISIBLE);
        // Shows the count line when either count is positive. For example, videoCount 3 and
        // micCount 0 format both numbers into live_control_count, while both at 0 clear the line.
        countText.setText(videoCount > 0 || micCount > 0 ? getString(R.string.live_control_count, videoCount, micCount) : null);
    }

    /** The controls for the user (0 a viewer, 1 the lecturer) in the screen's orientation. */
    public void updateLayout(int type, int orientation) {
        // Passes type to setMode and orientation to onOrientationChanged, which also reports the
        // resulting full-screen state to the state listener.
        setMode(type);
        onOrientationChanged(orientation);
    }
}
