/*
 * The Builder's setters only fill fields; create (or build) reads them all at once into an
 * AlertDialog around one EditText, so every setter must come first. Confirmation is wired in the
 * show callback, and a cancel arrives by two paths, the negative button and the dialog's own
 * cancel, which report differently.
 */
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

    /**
     * The text comes from the field's Editable, so it is never null; the dialog is passed so the
     * listener can dismiss it.
     */
    public interface OnInputListener {
        void onConfirm(DialogInterface dialog, String text);

        void onCancel(DialogInterface dialog);
    }

    /** The same answers, with the dialog's close (its cancel on back). */
    public interface Listener extends OnInputListener {
        /**
         * Reached only from a cancel of the dialog, such as a back press, after onCancel; the
         * negative button does not reach it.
         */
        void onClose(DialogInterface dialog);
    }

    public static final class Builder {
        private CharSequence message;
        private CharSequence hint;
        private int inputType;
        /**
         * Passed to AlertDialog.Builder.setCancelable; when false, back does not cancel, so the
         * cancel listener and onClose do not fire from it.
         */
        private boolean cancelable = true;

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

        /** The message under the title, shown when show is true. */
        public Builder setMessage(boolean show, CharSequence message) {
            // A false flag clears any message, so AlertDialog gets null and shows no message area.
            this.message = show ? message : null;
            return this;
        }

        /** Extra info under the field (a count of a limit): none is shown here. */
        public Builder setExtraInfo(boolean show, int count, int limit) {
            // Takes the arguments and ignores them, returning the builder so call chains keep
            // working.
            return this;
        }

        public Builder setInputText(boolean show, String text) {
            // A false flag clears the default text, leaving the field empty.
            return setDefaultText(show ? text : null);
        }

        public Builder setInputHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /** A check box under the field: none is shown here. */
        public Builder setCheckOption(boolean show, boolean checked, String text) {
            return this;
        }

        public Builder setListener(Listener listener) {
            // Only when no positive label was set, fills both labels with the platform's OK and
            // Cancel, overwriting any negative label given earlier; AlertDialog hides a button
            // whose label is empty.
            if (positiveText == null) {
                positiveText = ContextHolder.getContext().getString(android.R.string.ok);
                negativeText = ContextHolder.getContext().getString(android.R.string.cancel);
            }
            return setOnInputListener(listener);
        }

        public Dialog build(Context context) {
            return create(context);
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
            edit.setHint(hint);
            // Zero keeps the EditText's default input type, so an unset builder field changes
            // nothing.
            if (inputType != 0) {
                edit.setInputType(inputType);
            }
            if (inputFilter != null) {
                edit.setFilters(new InputFilter[]{inputFilter});
            }
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setView(edit)
                    .setPositiveButton(positiveText, null)
                    .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The negative button dismisses rather than cancels, so this is the
                            // only report it gives, without onClose.
                            listener.onCancel(d);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            // With no listener a cancel just closes the dialog.
                            if (listener == null) {
                                return;
                            }
                            listener.onCancel(d);
                            // onClose goes to Listener implementations only; a plain
                            // OnInputListener gets onCancel alone.
                            if (listener instanceof Listener) {
                                ((Listener) listener).onClose(d);
                            }
                        }
                    })
                    .create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // The button can be fetched only once the dialog is shown; this handler
                    // replaces AlertDialog's own, which would dismiss after any click.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the outer dialog, the same object as d, with the text as
                            // typed at the moment of the click.
                            listener.onConfirm(dialog, edit.getText().toString());
                        }
                    });
                }
            });
            return dialog;
        }
    }
}
