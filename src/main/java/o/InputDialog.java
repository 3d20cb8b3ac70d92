package o;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.quavivik.ralnotor.R;

/**
 * A dialog with a text field. Confirming hands the text to the listener and leaves the dialog
 * open, for the listener to dismiss it; cancelling tells the listener.
 */
public final class InputDialog {

    public interface OnInputListener {
        void onConfirm(DialogInterface dialog, String text);

        void onCancel(DialogInterface dialog);
    }

    public static final class Builder {
        private CharSequence title;
        private String defaultText;
        private InputFilter inputFilter;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnInputListener listener;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDefaultText(String text) {
            this.defaultText = text;
            return this;
        }

        public Builder setInputFilter(InputFilter filter) {
            this.inputFilter = filter;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setOnInputListener(OnInputListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create(Context context) {
            final EditText edit = new EditText(context);
            edit.setId(R.id.input_dialog_edit);
            edit.setSingleLine();
            edit.setText(defaultText);
            if (inputFilter != null) {
                edit.setFilters(new InputFilter[]{inputFilter});
            }
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(edit)
                    .setPositiveButton(positiveText, null)
                    .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onCancel(d);
                        }
                    })
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onConfirm(dialog, edit.getText().toString());
                        }
                    });
                }
            });
            return dialog;
        }
    }
}
