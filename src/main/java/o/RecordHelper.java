/*
 * Builds the notice as a standard AlertDialog from a Builder that gathers optional parts. create
 * maps the icon, title, subtitle and message onto the dialog at once. Colours and text size need
 * the dialog's views, which exist only once it shows, so create applies them in an OnShowListener.
 * Several Builder setters are other names that write the same fields, so the last call wins.
 */
package o;

import android.text.TextUtils;
import android.widget.TextView;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

/**
 * The notice that a reminder was set up: an icon, a title, a message and one button.
 */
public final class RecordHelper {
    /**
     * Only a holder for the interfaces and the Builder; it has no instances.
     */
    private RecordHelper() {
    }

    /**
     * The button's one callback; it gets the dialog whose button was pressed.
     */
    public interface Listener {
        void onConfirm(DialogInterface dialog);
    }

    /** The button's listener under the name the live room sets it by. */
    public interface OnConfirmListener extends Listener {
    }

    public interface ClickListener extends Listener {
    }

    /**
     * Each field's zero value means not set: 0 for icon and colour resources, and contentSize only
     * counts when above 0.
     */
    public static class Builder {
        private int titleColor;

        private Listener listener;
        private String title;
        private CharSequence message;
        private CharSequence subtitle;
        private int backgroundColor;
        private int contentColor;
        private float contentSize;
        private String buttonText;
        private int icon;
        private int headerIcon;
        private int buttonTextColor;

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setHeaderIcon(int headerIcon) {
            this.headerIcon = headerIcon;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setButtonText(String text) {
            this.buttonText = text;
            return this;
        }

        public Builder setButtonTextColor(int colorRes) {
            this.buttonTextColor = colorRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Same field as setHeaderIcon and setHeaderImage; whichever of the three is called last
         * wins.
         */
        public Builder setBadgeIcon(int badgeIcon) {
            return setHeaderIcon(badgeIcon);
        }

        /**
         * Same field as setButtonText.
         */
        public Builder setConfirmText(String text) {
            return setButtonText(text);
        }

        /** A colour resource for the title. */
        public Builder setTitleColor(int colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Same field as setMessage.
         */
        public Builder setContent(CharSequence content) {
            return setMessage(content);
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * Same field as setHeaderIcon.
         */
        public Builder setHeaderImage(int headerIcon) {
            return setHeaderIcon(headerIcon);
        }

        /**
         * Stores the listener in the same field as setListener, replacing any earlier one.
         */
        public Builder setOnConfirmListener(OnConfirmListener listener) {
            return setListener(listener);
        }

        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColor = colorRes;
            return this;
        }

        public Builder setContentColor(int colorRes) {
            this.contentColor = colorRes;
            return this;
        }

        public Builder setContentSize(float sp) {
            this.contentSize = sp;
            return this;
        }

        /**
         * Same result as create.
         */
        public Dialog build(Context context) {
            return create(context);
        }

        /**
         * Colours the whole text, from index 0 to its length, with the colour resource resolved
         * against the context.
         */
        private static CharSequence colored(Context context, String text, int colorRes) {
            android.text.SpannableString span = new android.text.SpannableString(text);
            span.setSpan(new android.text.style.ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length(), 0);
            return span;
        }

        public Dialog create(final Context context) {
            // icon wins over headerIcon. The title is coloured only when both title and titleColor
            // are set. A subtitle goes above the message on its own line: subtitle A with message
            // null gives A followed by a newline.
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setIcon(icon != 0 ? icon : headerIcon)
                    .setTitle(titleColor == 0 || title == null ? title : colored(context, title, titleColor))
                    .setMessage(subtitle == null ? message : TextUtils.concat(subtitle, "\n", message == null ? "" : message))
                    .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The listener field is read at tap time, so setListener on the
                            // Builder after create still changes what the button calls. With no
                            // listener the tap only closes the dialog.
                            if (listener != null) {
                                listener.onConfirm(d);
                            }
                        }
                    })
                    .create();
            // The show listener is attached only when some style needs it. With only icon, text
            // and listener set, the dialog keeps its default look.
            if (buttonTextColor != 0 || backgroundColor != 0 || contentColor != 0 || contentSize > 0) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        // getButton can return null, so each style step is guarded.
                        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null && buttonTextColor != 0) {
                            button.setTextColor(ContextCompat.getColor(context, buttonTextColor));
                        }
                        // backgroundColor is used as a drawable resource id for the window
                        // background, not as a colour value.
                        if (backgroundColor != 0 && dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawableResource(backgroundColor);
                        }
                        // android.R.id.message is the AlertDialog's own message view; it may be
                        // absent, hence the null checks below.
                        TextView text = (TextView) dialog.findViewById(android.R.id.message);
                        if (text != null && contentColor != 0) {
                            text.setTextColor(ContextCompat.getColor(context, contentColor));
                        }
                        if (text != null && contentSize > 0) {
                            // The single-argument setTextSize takes the value in sp.
                            text.setTextSize(contentSize);
                        }
                    }
                });
            }
            return dialog;
        }
    }


}
