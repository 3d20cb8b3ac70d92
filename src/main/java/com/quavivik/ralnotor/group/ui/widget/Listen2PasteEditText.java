/*
 * Reports copy, cut and paste menu actions in a text field to its hosting Context, passing the
 * clipboard's current text, but only when that Context implements ClipboardListener. The report
 * happens before the default handling runs. So for copy and cut the listener receives what the
 * clipboard held before the action, while for paste it receives the text about to be inserted.
 */
package com.quavivik.ralnotor.group.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Listen2PasteEditText
 * 监听复制、粘贴、剪切事件
 */
public class Listen2PasteEditText extends EditText {

    public interface ClipboardListener {
        void onCopy(Object args);
        void onPaste(Object args);
        void onCut(Object args);
    }

    private Context context;

    public Listen2PasteEditText(Context context) {
        super(context);
        this.context = context;
    }

    public Listen2PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * After notifying, the action always goes on to the superclass, so the listener cannot block
     * it; the superclass result is returned unchanged.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.copy:
                if (context instanceof ClipboardListener) {
                    ((ClipboardListener) context).onCopy(getClipboardText());
                }
                break;
            case android.R.id.cut:
                if (context instanceof ClipboardListener) {
                    ((ClipboardListener) context).onCut(getClipboardText());
                }
                break;
            case android.R.id.paste:
                if (context instanceof ClipboardListener) {
                    ((ClipboardListener) context).onPaste(getClipboardText());
                }
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Returns null when there is no clipboard service, no clip, no item or no text. Below
     * Honeycomb the older text-only ClipboardManager is used; from Honeycomb on, only the first
     * item of the primary clip is read.
     */
    private String getClipboardText() {
        String ret = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clip != null && clip.getText() != null) {
                ret = clip.getText().toString();
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                // 剪贴板条目可能不含文本（如 URI 或 Intent）
                CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                if (text != null) {
                    ret = text.toString();
                }
            }
        }
        return ret;
    }
}
