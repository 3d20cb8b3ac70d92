/*
 * Holds the settings its Builder gathered and, on show, builds an AlertDialog with two items. Item
 * 0 sends text through the system chooser, and item 1 copies the share URL to the clipboard and
 * shows a toast. After either one, the ShareListener hears the channel and the URL. The title is
 * the panel title, else the content's title, and for a promoter an earnings line replaces both.
 * show needs an activity and content already set, since it reads both directly.
 */
package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quavivik.ralnotor.R;

/**
 * The share panel: share the link through the system's share sheet or copy it; a promoter also
 * sees what a sale through the link earns.
 */
public class ShareDialog {

    /**
     * channel is "system" or "copy", matching the item the user picked.
     */
    public interface ShareListener {
        void onShared(String channel, String shareUrl);
    }

    private final Builder builder;
    private AlertDialog dialog;

    private ShareDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final ShareContent content = builder.content;
        // An explicit panel title wins over the content's own title.
        String title = builder.panelTitle != null ? builder.panelTitle : content.title;
        // For a promoter, the earnings line, formatted with earnPrice, replaces whichever title
        // was chosen above.
        if (builder.promote) {
            title = builder.activity.getString(R.string.cc_core_share_earn, builder.earnPrice);
        }
        // The item order fixes the meaning of which in the click handler: index 0 is the system
        // share, and any other index is the copy.
        String[] items = {builder.activity.getString(R.string.cc_core_share_system), builder.activity.getString(R.string.cc_core_share_copy)};
        dialog = new AlertDialog.Builder(builder.activity)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            // The sent text is shareText when it is set, otherwise the title, a
                            // space and the link, so title Course with URL u sends "Course u".
                            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .putExtra(Intent.EXTRA_SUBJECT, content.title)
                                    .putExtra(Intent.EXTRA_TEXT, builder.shareText != null ? builder.shareText : content.title + " " + content.shareUrl);
                            // createChooser shows the system picker every time instead of going to
                            // a default app.
                            builder.activity.startActivity(Intent.createChooser(send, content.title));
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) builder.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clip's label is the content title, and only the URL itself is
                            // copied.
                            clipboard.setPrimaryClip(ClipData.newPlainText(content.title, content.shareUrl));
                            ToastUtils.show(builder.activity, R.string.cc_core_share_copied);
                        }
                        // The listener hears about the share once the action starts, not whether
                        // the user finished it in the chosen app.
                        if (builder.listener != null) {
                            builder.listener.onShared(which == 0 ? "system" : "copy", content.shareUrl);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /** The panel is built when it shows; nothing is to be fetched before. */
    public void prepare() {
    }

    /** Lets go of the owner once the panel is closed. */
    public void release() {
        // Only a dialog built by show can have its listener cleared, so before show this does
        // nothing.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
    }

    /**
     * Several setters are aliases. setContext and setActivity set the activity, setShareParams and
     * setShareModel set the content, setShareListener and setListener set the listener, and
     * setPlatformTitle goes through setTitle.
     */
    public static class Builder {
        private Activity activity;
        private ShareContent content;
        private String detail;
        private ShareListener listener;
        private boolean promote;
        private String earnPrice;
        private String panelTitle;
        private String shareText;

        public Builder setContext(Context context) {
            // The context is cast to Activity, so passing a context that is not an Activity throws
            // ClassCastException here.
            return activity((Activity) context);
        }

        public Builder setActivity(Activity activity) {
            return activity(activity);
        }

        /** The panel's title, instead of the content's. */
        public Builder setTitle(String title) {
            this.panelTitle = title;
            return this;
        }

        public Builder setPlatformTitle(String title) {
            return setTitle(title);
        }

        public Builder setShareParams(ShareContent content) {
            return content(content);
        }

        /**
         * Only the title, content text, URL and avatar carry over from the model, and the avatar
         * becomes imageUrl.
         */
        public Builder setShareModel(ShareModel model) {
            ShareContent content = new ShareContent();
            content.title = model.shareTitle;
            content.content = model.content;
            content.shareUrl = model.url;
            content.imageUrl = model.avatar;
            return content(content);
        }

        public Builder setDetail(String detail) {
            return detail(detail);
        }

        public Builder setShareListener(ShareListener listener) {
            return listener(listener);
        }

        public Builder setListener(ShareListener listener) {
            return listener(listener);
        }

        /** The text the system share sends, instead of the title and link. */
        public Builder setContent(String text) {
            // This sets the text the system share sends, not the ShareContent; setShareParams or
            // setShareModel set that.
            return setShareText(text);
        }

        public Builder setShareText(String text) {
            this.shareText = text;
            return this;
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder content(ShareContent content) {
            this.content = content;
            return this;
        }

        public Builder detail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder listener(ShareListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPromote(boolean promote) {
            this.promote = promote;
            return this;
        }

        public Builder earnPrice(String earnPrice) {
            this.earnPrice = earnPrice;
            return this;
        }

        public ShareDialog build() {
            // build checks nothing, so a missing activity or content only shows up when show runs.
            return new ShareDialog(this);
        }
    }
}
