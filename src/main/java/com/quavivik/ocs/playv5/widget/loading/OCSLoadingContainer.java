/*
 * Touch layer that claims every touch for itself and reports each dispatched event to an optional
 * CommandNotifier as command 1000 before default dispatch runs.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavivik.ocs.playv5.base.BaseRelativeLayout;

import o.CommandNotifier;

public class OCSLoadingContainer extends BaseRelativeLayout {

    /**
     * Optional; while null, touches are dispatched without sending any command.
     */
    private CommandNotifier notifyCommand;
    public OCSLoadingContainer(Context context) {
        super(context);
    }

    public OCSLoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OCSLoadingContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OCSLoadingContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNotifyCommand(CommandNotifier notifyCommand) {
        this.notifyCommand = notifyCommand;
    }

    @Override
    public boolean handleDispatchTouchEvent(MotionEvent ev) {
        if (notifyCommand != null) {
            // Sent for every MotionEvent passing through dispatch, including moves and ups, not
            // only once per tap.
            notifyCommand.sendCommand(1000, null, null);
        }
        boolean dispatch = super.defaultDispatchTouchEvent(ev);
        return dispatch;
    }
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        boolean result= super.handleTouchEvent(event);
        return result;
    }
    @Override
    public boolean handleInterceptTouchEvent(MotionEvent event) {
        // Answers true for every event regardless of its type or position.
        return true;
    }
}
