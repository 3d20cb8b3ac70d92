/*
 * Builds one of two dialogs from fields set through chained setters. When a ButtonListener is set,
 * create returns a platform AlertDialog with an icon, title, message and two buttons. Otherwise it
 * inflates the discover notice layout and fills each view from its field, hiding the ones left
 * empty. Only the chosen path's fields are read. Once a ButtonListener is set, the subtitle, hint,
 * second icon, button text, text colour and Listener are ignored; without one, the positive and
 * negative texts and the positive colour are ignored.
 */
package o;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;

/**
 * The app's prompts. With a ButtonListener: an icon, a title, a message, and a positive and a
 * negative button. Otherwise the notice dialog of the discover and live pages: an icon (and a
 * second one), a title, a subtitle, a message, a hint and one button; the button answers
 * positive, closing the dialog otherwise negative.
 */
public final class AlertDialogBuilder {
    private AlertDialogBuilder() {
    }

    /**
     * onPositive calls onConfirm, which does nothing by default, and onNegative calls onCancel,
     * which dismisses. So a Listener that overrides nothing leaves the notice showing when its
     * button is tapped.
     */
    public interface Listener {
        default void onPositive(DialogInterface dialog) {
            onConfirm(dialog);
        }

        /** The positive button under the name the live room gives it. */
        default void onConfirm(DialogInterface dialog) {
        }

        default void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }

        default void onNegative(DialogInterface dialog) {
            onCancel(dialog);
        }
    }

    /** A confirm and a cancel, as the group pages name them. */
    public interface ClickListener extends Listener {
        /**
         * Redeclaring onConfirm and onCancel as abstract drops Listener's defaults, so an
         * implementation must supply both, including any dismiss it wants.
         */
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);

        @Override
        default void onPositive(DialogInterface dialog) {
            onConfirm(dialog);
        }

        @Override
        default void onNegative(DialogInterface dialog) {
            onCancel(dialog);
        }
    }

    /**
     * Used only by the two-button AlertDialog; setting it switches create to that form.
     */
    public interface ButtonListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);
    }

    public static final class Builder {
        private ButtonListener buttonListener;
        private String positiveText;
        private String negativeText;
        /**
         * Colour fields hold colour resource ids, not colour values; 0 means unset and keeps the
         * default colour.
         */
        private int positiveTextColor;
        private Listener listener;
        private CharSequence title;
        private CharSequence subtitle;
        private CharSequence message;
        private CharSequence hint;
        private CharSequence buttonText;
        /**
         * Drawable resource ids; 0 hides the matching view in the notice layout.
         */
        private int icon;
        private int secondaryIcon;
        private int textColor;

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setButtonListener(ButtonListener listener) {
            this.buttonListener = listener;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        /**
         * setConfirmText, setConfirmColor and setTip are aliases for setPositiveText,
         * setPositiveTextColor and setHint.
         */
        public Builder setConfirmText(String text) {
            return setPositiveText(text);
        }

        public Builder setConfirmColor(int colorRes) {
            return setPositiveTextColor(colorRes);
        }

        public Builder setTip(CharSequence tip) {
            return setHint(tip);
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        /** The positive button's text colour, a colour resource. */
        public Builder setPositiveTextColor(int colorRes) {
            this.positiveTextColor = colorRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public Builder setButtonText(CharSequence buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setSecondaryIcon(int secondaryIcon) {
            this.secondaryIcon = secondaryIcon;
            return this;
        }

        /** The button text's colour resource. */
        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Dialog create(final Context context) {
            if (buttonListener != null) {
                // A ButtonListener takes precedence even if a Listener is also set.
                return createButtons(context);
            }
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.discover_dialog_notice);
            image(dialog, R.id.dialog_icon, icon);
            image(dialog, R.id.dialog_secondary_icon, secondaryIcon);
            text(dialog, R.id.dialog_title, title);
            text(dialog, R.id.dialog_subtitle, subtitle);
            text(dialog, R.id.dialog_message, message);
            text(dialog, R.id.dialog_hint, hint);
            TextView button = dialog.findViewById(R.id.dialog_button);
            // An empty or null button text falls back to the discover_dialog_ok string.
            button.setText(TextUtils.isEmpty(buttonText) ? context.getString(R.string.discover_dialog_ok) : buttonText);
            if (textColor != 0) {
                button.setTextColor(ContextCompat.getColor(context, textColor));
            }
            // With a Listener, the tap goes to onPositive and the listener decides whether to
            // dismiss; without one, the tap just dismisses.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPositive(dialog);
                } else {
                    dialog.dismiss();
                }
            });
            // Cancelling, for example with Back, already dismisses a Dialog; the listener only
            // hears it as onNegative.
            dialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onNegative(d);
                }
            });
            return dialog;
        }

        /**
         * The icon, title, message and button labels pass straight to AlertDialog.Builder.
         */
        private Dialog createButtons(final Context context) {
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setIcon(icon)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (buttonListener != null) {
                                buttonListener.onPositiveClick(d);
                            }
                        }
                    })
                    .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (buttonListener != null) {
                                buttonListener.onNegativeClick(d);
                            }
                        }
                    })
                    .create();
            // AlertDialog creates its buttons only when it is shown, so getButton would return
            // null at this point; the colour is set in onShow instead.
            if (positiveTextColor != 0) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null) {
                            button.setTextColor(ContextCompat.getColor(context, positiveTextColor));
                        }
                    }
                });
            }
            return dialog;
        }

        private static void text(Dialog dialog, int id, CharSequence text) {
            // A null or empty text hides the view; any other text, even whitespace, shows it.
            TextView view = dialog.findViewById(id);
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        private static void image(Dialog dialog, int id, int res) {
            ImageView view = dialog.findViewById(id);
            // A resource id of 0 hides the view. Otherwise the image is set and the visibility
            // stays as the layout declares it.
            if (res == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setImageResource(res);
            }
        }
    }
}
