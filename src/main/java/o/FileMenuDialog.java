/*
 * Shows a full-width menu at the bottom of the screen whose two buttons only report through
 * FileMenuListener; neither button calls dismiss itself, so closing from them is left to the
 * listener's onDismiss.
 */
package o;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.groupfile.R;

/**
 * The group files' menu at the bottom of the screen: the file version notes, and cancel.
 */
public class FileMenuDialog extends Dialog {

    public interface FileMenuListener {
        void onDismiss();

        void onVersionClick();
    }

    private final FileMenuListener listener;

    public FileMenuDialog(Context context, int themeResId, FileMenuListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_file_dialog_menu);
        // The window settings follow setContentView and apply to the dialog's window: pinned to
        // the bottom, full width, as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_file_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDismiss runs before onVersionClick, so the listener is told to close the menu
                // before the version action runs.
                listener.onDismiss();
                listener.onVersionClick();
            }
        });
        findViewById(R.id.tv_file_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismiss();
            }
        });
    }
}
