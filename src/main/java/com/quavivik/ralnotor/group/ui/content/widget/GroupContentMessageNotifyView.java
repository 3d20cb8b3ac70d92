/*
 * Shows the group's newest chat message as a bubble that stays hidden until show() is called. A
 * tap empties and hides it, then tells the listener.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.group.ui.content.message.GroupContentMessageShowVo;

/**
 * The bubble of the group's newest chat message; a tap goes to the chat.
 */
public class GroupContentMessageNotifyView extends TextView {
    private NotifyListener listener;

    public GroupContentMessageNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden, so nothing shows before a message arrives.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first hides the bubble before the listener opens the chat, and still
                // hides it when no listener is set.
                clear();
                if (listener != null) {
                    listener.onChatBubbleClicked();
                }
            }
        });
    }

    public void setGroupContentMessageNotifyListener(NotifyListener listener) {
        this.listener = listener;
    }

    public void show(GroupContentMessageShowVo showVo) {
        // showVo must be non-null; its text replaces any earlier one.
        setText(showVo.getText());
        setVisibility(VISIBLE);
    }

    public void clear() {
        setText("");
        setVisibility(GONE);
    }

    /**
     * A tap on the bubble.
     */
    public interface NotifyListener {
        void onChatBubbleClicked();
    }
}
