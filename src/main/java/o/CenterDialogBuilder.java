/*
 * Builds a centred Dialog from dialog_center with a title, a message, an optional sub-message and
 * two buttons. The left button calls the DialogListener's onNegativeClick and the right one its
 * onPositiveClick. The listener sub-interfaces only rename those two calls through default
 * methods, so each screen can implement the names it uses. Builder keeps every setting in fields
 * and applies them in create. Zero sizes, colours and radius leave the layout's own values, and
 * many setters are other names for the same field.
 */
package o;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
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

    /**
     * The right button confirms (positive), the left one cancels (negative). A caller implements
     * one pair, onConfirm/onCancel or onPositive/onNegative; the defaults hand each name on to it,
     * and a button that no method handles does nothing.
     */
    public interface Listener extends DialogListener {
        /**
         * The defaults form a chain: a right click runs onPositiveClick, then onConfirm, then
         * onPositive. Overriding onConfirm ends the chain there, so onPositive is then reached
         * only if the override calls it.
         */
        default void onConfirm(DialogInterface dialog) {
            onPositive(dialog);
        }

        default void onCancel(DialogInterface dialog) {
            onNegative(dialog);
        }

        /**
         * The end of each chain. Left empty, a button with no handler does nothing.
         */
        default void onPositive(DialogInterface dialog) {
        }

        default void onNegative(DialogInterface dialog) {
        }

        @Override
        default void onPositiveClick(DialogInterface dialog) {
            onConfirm(dialog);
        }

        @Override
        default void onNegativeClick(DialogInterface dialog) {
            onCancel(dialog);
        }
    }

    /**
     * Has the same methods as Listener; only the name differs, as with Callback below.
     */
    public interface ClickListener extends Listener {
    }

    public interface Callback extends Listener {
    }

    /** The poster screens' listener: the confirm (right) and cancel (left) button. */
    public interface OnDialogClickListener extends Listener {
    }

    /** The notice screens' listener: the confirm (right) and cancel (left) button. */
    public interface ButtonListener extends Listener {
    }

    /** The live room's two-button callback: confirm and cancel; or the left (primary) and right (secondary) button. */
    public interface ButtonCallback extends Listener {
        /**
         * Primary is the left button. A left click runs onNegativeClick, onPrimaryClick, onCancel,
         * then onNegative. A right click runs onPositiveClick, onSecondaryClick, onConfirm, then
         * onPositive.
         */
        default void onPrimaryClick(DialogInterface dialog) {
            onCancel(dialog);
        }

        default void onSecondaryClick(DialogInterface dialog) {
            onConfirm(dialog);
        }

        /**
         * Overrides Listener's default so the primary and secondary names come in the chain before
         * onCancel and onConfirm.
         */
        @Override
        default void onNegativeClick(DialogInterface dialog) {
            onPrimaryClick(dialog);
        }

        @Override
        default void onPositiveClick(DialogInterface dialog) {
            onSecondaryClick(dialog);
        }
    }

    /** Left and right, or (the live room's names) cancel and confirm. */
    public interface OnButtonClickListener extends DialogListener {
        /**
         * Not a Listener, so it has no onPositive or onNegative. Its chains end at the empty
         * onConfirm and onCancel.
         */
        default void onLeftClick(DialogInterface dialog) {
            onCancel(dialog);
        }

        default void onRightClick(DialogInterface dialog) {
            onConfirm(dialog);
        }

        default void onConfirm(DialogInterface dialog) {
        }

        default void onCancel(DialogInterface dialog) {
        }

        /**
         * A right click runs onRightClick and then onConfirm, unless onRightClick is overridden
         * without calling it.
         */
        @Override
        default void onPositiveClick(DialogInterface dialog) {
            onRightClick(dialog);
        }

        @Override
        default void onNegativeClick(DialogInterface dialog) {
            onLeftClick(dialog);
        }
    }

    /** The study record page's name for the two buttons' listener. */
    public interface BuddyNotify extends DialogListener {
    }

    /**
     * Each setter returns the builder for chaining. The same builder can create several dialogs
     * from its current fields.
     */
    public static final class Builder {
        private float cornerRadius;
        private CharSequence title;
        private CharSequence content;
        private CharSequence subContent;
        /**
         * Zero keeps the size from the layout; a positive value is taken in pixels.
         */
        private float titleSize;
        private float contentSize;
        private float leftTextSize;
        private float rightTextSize;
        private CharSequence leftText;
        private CharSequence rightText;
        /**
         * Holds colour resource ids, not colour values; zero keeps the layout's colour.
         */
        private int rightTextColor;
        /**
         * May be null; then neither button does anything.
         */
        private DialogListener listener;
        private int contentColor;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Message and content are the same field.
         */
        public Builder setMessage(CharSequence message) {
            return setContent(message);
        }

        public Builder setSubMessage(CharSequence subMessage) {
            this.subContent = subMessage;
            return this;
        }

        /** Text sizes in pixels. */
        public Builder setTitleSize(float size) {
            this.titleSize = size;
            return this;
        }

        public Builder setMessageSize(float size) {
            this.contentSize = size;
            return this;
        }

        public Builder setLeftTextSize(float size) {
            this.leftTextSize = size;
            return this;
        }

        public Builder setRightTextSize(float size) {
            this.rightTextSize = size;
            return this;
        }

        public Builder setMessageTextSize(float size) {
            return setMessageSize(size);
        }

        public Builder setPositiveTextSize(float size) {
            return setRightTextSize(size);
        }

        public Builder setNegativeTextSize(float size) {
            return setLeftTextSize(size);
        }

        public Builder setNegativeText(CharSequence text) {
            return setLeftText(text);
        }

        public Builder setPositiveText(CharSequence text) {
            return setRightText(text);
        }

        public Builder setPrimaryText(CharSequence text) {
            return setLeftText(text);
        }

        public Builder setSecondaryText(CharSequence text) {
            return setRightText(text);
        }

        public Builder setCallback(DialogListener listener) {
            return setListener(listener);
        }

        /**
         * The same as create.
         */
        public Dialog build(Context context) {
            return create(context);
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

        /**
         * Cancel, negative and primary texts all go to the left button; positive, secondary and
         * confirm texts go to the right one.
         */
        public Builder setCancelText(CharSequence text) {
            return setLeftText(text);
        }

        public Builder setPositiveTextColor(int colorRes) {
            return setRightTextColor(colorRes);
        }

        /**
         * setTextColor, setButtonColor and the confirm and positive colour setters all set only
         * the right button's colour. The left button keeps the layout's colour.
         */
        public Builder setTextColor(int colorRes) {
            return setRightTextColor(colorRes);
        }

        public Builder setButtonColor(int colorRes) {
            return setRightTextColor(colorRes);
        }

        /** A colour resource for the message. */
        public Builder setMessageTextColor(int colorRes) {
            this.contentColor = colorRes;
            return this;
        }

        public Builder setButtonListener(DialogListener listener) {
            return setListener(listener);
        }

        public Builder setOnButtonClickListener(DialogListener listener) {
            return setListener(listener);
        }

        /** Rounds the dialog's white card (pixels). */
        public Builder setCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Builder setRadius(float radius) {
            return setCornerRadius(radius);
        }

        public Builder setConfirmText(CharSequence text) {
            return setRightText(text);
        }

        public Builder setConfirmColor(int colorRes) {
            return setRightTextColor(colorRes);
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds a new Dialog on each call without showing it; the caller calls show.
         */
        public Dialog create(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because window features can't be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_center);
            // Only a positive radius replaces the window background with a white rounded card; 16,
            // for example, gives corners of 16 pixels. Otherwise the theme's window background
            // stays.
            if (cornerRadius > 0) {
                android.graphics.drawable.GradientDrawable card = new android.graphics.drawable.GradientDrawable();
                card.setColor(android.graphics.Color.WHITE);
                card.setCornerRadius(cornerRadius);
                dialog.getWindow().setBackgroundDrawable(card);
            }
            TextView titleView = dialog.findViewById(R.id.dialog_title);
            titleView.setText(title);
            // An empty or null title hides the view so it takes no space. The message view stays
            // visible even when it is empty.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextView contentView = dialog.findViewById(R.id.dialog_content);
            contentView.setText(content);
            if (contentColor != 0) {
                // The resource id is resolved against this dialog's context.
                contentView.setTextColor(ContextCompat.getColor(context, contentColor));
            }
            TextView sub = dialog.findViewById(R.id.dialog_sub_content);
            sub.setText(subContent);
            sub.setVisibility(TextUtils.isEmpty(subContent) ? View.GONE : View.VISIBLE);
            TextView left = dialog.findViewById(R.id.dialog_left);
            left.setText(leftText);
            // The lambda reads the builder's listener field at click time, so calling setListener
            // on this builder after create changes what an existing dialog calls. A click doesn't
            // close the dialog; the listener receives it and can dismiss it.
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
            // Sizes are applied last, after the texts; a size of zero or less skips the call.
            setSize(titleView, titleSize);
            setSize(dialog.findViewById(R.id.dialog_content), contentSize);
            setSize(left, leftTextSize);
            setSize(right, rightTextSize);
            return dialog;
        }

        private static void setSize(TextView view, float size) {
            if (size > 0) {
                // COMPLEX_UNIT_PX keeps the number in pixels, unlike setTextSize(float), which
                // takes sp.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
