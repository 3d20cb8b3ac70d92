package o;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

/**
 * A dialog in the middle of the screen: a title, a message, and a left (negative) and right
 * (positive) button.
 */
public final class CenterDialogBuilder {
    private CenterDialogBuilder() {
    }

    public interface DialogListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }

    /** The weike screens' listener: the positive (right) and negative (left) button. */
    public interface Listener {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

    /** The poster screens' listener: the confirm (right) and cancel (left) button. */
    public interface OnDialogClickListener {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    public static final class Builder {
        private CharSequence title;
        private CharSequence content;
        private CharSequence leftText;
        private CharSequence rightText;
        private int rightTextColor;
        private DialogListener listener;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setLeftText(CharSequence leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(CharSequence rightText) {
            this.rightText = rightText;
            return this;
        }

        /** A colour resource. */
        public Builder setRightTextColor(int rightTextColor) {
            this.rightTextColor = rightTextColor;
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            return setContent(message);
        }

        public Builder setPositiveText(CharSequence text) {
            return setRightText(text);
        }

        public Builder setNegativeText(CharSequence text) {
            return setLeftText(text);
        }

        public Builder setConfirmText(CharSequence text) {
            return setRightText(text);
        }

        public Builder setCancelText(CharSequence text) {
            return setLeftText(text);
        }

        public Builder setListener(final Listener listener) {
            return setListener(new DialogListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    listener.onPositive(dialog);
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                    listener.onNegative(dialog);
                }
            });
        }

        public Builder setListener(final OnDialogClickListener listener) {
            return setListener(new DialogListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog) {
                    listener.onConfirm(dialog);
                }

                @Override
                public void onNegativeClick(DialogInterface dialog) {
                    listener.onCancel(dialog);
                }
            });
        }

        public Dialog build(Context context) {
            return create(context);
        }

        public Dialog create(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_center);
            TextView titleView = dialog.findViewById(R.id.dialog_title);
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.dialog_content)).setText(content);
            TextView left = dialog.findViewById(R.id.dialog_left);
            left.setText(leftText);
            left.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNegativeClick(dialog);
                }
            });
            TextView right = dialog.findViewById(R.id.dialog_right);
            right.setText(rightText);
            if (rightTextColor != 0) {
                right.setTextColor(ContextCompat.getColor(context, rightTextColor));
            }
            right.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPositiveClick(dialog);
                }
            });
            return dialog;
        }
    }
}
