/*
 * Lays out an EditText and a send button in a row and passes the room's listeners straight through
 * to them. The button starts disabled until setSendable enables it. showKeyboard and hideKeyboard
 * ask the input method service and then tell the showing listener. The listener hears each request
 * whether or not the keyboard actually changed.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

/**
 * The whiteboard's text input: a line of text and its send button, with the keyboard shown and
 * hidden by the room (its listener hears which).
 */
public class DrawTextEditView extends LinearLayout {

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShow);
    }

    private final EditText editText;
    private final Button sendButton;
    /**
     * Optional; each show and hide checks it for null.
     */
    private OnKeyboardShowingListener showingListener;

    public DrawTextEditView(Context context) {
        super(context);
        editText = new EditText(context);
        // Width 0 with weight 1 gives the field all the width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setText(R.string.live_wb_text_send);
        // Off until setSendable(true), so nothing can be sent from the start.
        sendButton.setEnabled(false);
        addView(sendButton);
    }

    /** The text typed. */
    public String getEditText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        // Replacing the text also fires any TextWatcher added through addTextChangedListener.
        editText.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setSendClickListener(View.OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    /** The send button works only with text to send. */
    public void setSendable(boolean sendable) {
        sendButton.setEnabled(sendable);
    }

    public void setShowingListener(OnKeyboardShowingListener listener) {
        showingListener = listener;
    }

    public void showKeyboard() {
        // Focus comes first, since the input method shows its keyboard for the view that has
        // focus.
        editText.requestFocus();
        keyboard().showSoftInput(editText, 0);
        if (showingListener != null) {
            showingListener.onKeyboardShowing(true);
        }
    }

    public void hideKeyboard() {
        keyboard().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (showingListener != null) {
            showingListener.onKeyboardShowing(false);
        }
    }

    private InputMethodManager keyboard() {
        // Looked up from the view's context on each call.
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
