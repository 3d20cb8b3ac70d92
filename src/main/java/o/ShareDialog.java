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
        String title = content.title;
        if (builder.promote) {
            title = builder.activity.getString(R.string.cc_core_share_earn, builder.earnPrice);
        }
        String[] items = {builder.activity.getString(R.string.cc_core_share_system), builder.activity.getString(R.string.cc_core_share_copy)};
        dialog = new AlertDialog.Builder(builder.activity)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (which == 0) {
                            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .putExtra(Intent.EXTRA_SUBJECT, content.title)
                                    .putExtra(Intent.EXTRA_TEXT, content.title + " " + content.shareUrl);
                            builder.activity.startActivity(Intent.createChooser(send, content.title));
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) builder.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(content.title, content.shareUrl));
                            ToastUtils.show(builder.activity, R.string.cc_core_share_copied);
                        }
                        if (builder.listener != null) {
                            builder.listener.onShared(which == 0 ? "system" : "copy", content.shareUrl);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /** Lets go of the owner once the panel is closed. */
    public void release() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
    }

    public static class Builder {
        private Activity activity;
        private ShareContent content;
        private String detail;
        private ShareListener listener;
        private boolean promote;
        private String earnPrice;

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
            return new ShareDialog(this);
        }
    }
}
