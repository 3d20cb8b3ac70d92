package common;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a message and a field: confirming hands the text to the listener, which dismisses
 * it; an error may be shown in it (setMessage in a colour, on another background).
 */
public class MessageDialog extends Dialog {

    public interface Listener {
        void onConfirm(MessageDialog dialog, String text);
    }

    private final LinearLayout root;
    private final TextView message;

    public MessageDialog(Context context, String title, String hint, final Listener listener) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        message = new TextView(context);
        message.setVisibility(View.GONE);
        final EditText input = new EditText(context);
        input.setId(com.quavivik.ralnotor.group.R.id.message_dialog_input);
        input.setHint(hint);
        TextView ok = new TextView(context);
        ok.setText(android.R.string.ok);
        ok.setPadding(pad, pad, pad, pad);
        ok.setOnClickListener(v -> listener.onConfirm(this, input.getText().toString()));
        root.addView(titleView);
        root.addView(message);
        root.addView(input);
        root.addView(ok);
        setContentView(root);
    }

    public void setBackgroundRes(int resId) {
        root.setBackgroundResource(resId);
    }

    /** Shows the message in the colour (a resource). */
    public void setMessage(int colorRes, String text) {
        message.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }
}
