/*
 * Wraps an AlertDialog made by the nested Builder, which joins the set parts into the message
 * under the title, with an OK button that only closes the dialog. show, dismiss and isShowing pass
 * straight to the dialog, and the two switch methods move its window between the screen's middle
 * and its right edge.
 */
package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;

/**
 * The earthquake warning of the live room: its title, publisher, date and text, over the room.
 */
public class NotifyHelper {
    private final AlertDialog dialog;

    NotifyHelper(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** In landscape the warning sits at the right, in portrait in the middle. */
    public void adaptLandscape() {
        // This always takes the landscape placement, whatever the current orientation is.
        switchToLandscape();
    }

    public void switchToLandscape() {
        // getWindow can return null; in that case the placement is left as it is.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    public void switchToPortrait() {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    public static class Builder {
        private String title;
        private String publisher;
        private String date;
        private String content;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPublisher(String publisher) {
            this.publisher = publisher;
            return this;
        }

        public Builder setDate(String date) {
            this.date = date;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public NotifyHelper build(Activity activity) {
            // Each part that is not null adds a line, and content ends the text with no newline.
            // Example: publisher "A", no date and content "C" give the message "A\nC".
            StringBuilder text = new StringBuilder();
            if (publisher != null) {
                text.append(publisher).append('\n');
            }
            if (date != null) {
                text.append(date).append('\n');
            }
            if (content != null) {
                text.append(content);
            }
            // The dialog is only created here; it shows when show is called on the result. The OK
            // button has no listener, so pressing it just closes the dialog.
            return new NotifyHelper(new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                    .setPositiveButton(android.R.string.ok, null).create());
        }
    }
}
