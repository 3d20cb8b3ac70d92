/*
 * Copies a ShareContent's title, message, target URL and image into a ShareModel, passes it to
 * ShareManager's WeChat share, and then reports a result to the Callback. The static share method
 * runs the whole path in one call. Otherwise, build with the Builder and call open or share, which
 * prepare the model first if neither prepare nor show has run. Several Builder setters accept
 * values and keep nothing.
 */
package o;

import android.app.Activity;
import android.content.Context;

import com.quavivik.ralnotor.R;
import com.quavivik.share.model.ShareModel;

/**
 * Shares a page to WeChat through the share SDK (ShareManager) and tells the callback how it
 * went.
 */
public final class ShareHelper {
    public static final String PLATFORM_WECHAT = "wechat";

    public interface Callback {
        void onResult(String platform, String message);

        void onCancel(String platform);
    }

    private final Activity activity;
    private final ShareContent content;
    private final Callback listener;
    private ShareModel model;
    private boolean sharing;

    private ShareHelper(Builder builder) {
        activity = builder.activity;
        content = builder.content;
        listener = builder.listener;
    }

    /**
     * pageTitle goes to setTitle, which keeps nothing, so only title, message, url and imageUrl
     * reach the share.
     */
    public static void share(Activity activity, String pageTitle, String title, String message, String url,
                             String imageUrl, Callback callback) {
        ShareContent content = new ShareContent();
        content.title = title;
        content.message = message;
        content.targetUrl = url;
        content.imageUrl = imageUrl;
        ShareHelper helper = new Builder().setActivity(activity).setTitle(pageTitle).setContent(content)
                .setListener(callback).build();
        helper.prepare();
        helper.open();
    }

    /** Makes the share of the content ready. */
    public void prepare() {
        // Each call builds a fresh model, so a later prepare picks up changes made to the
        // content's public fields.
        model = new ShareModel();
        model.shareTitle = content.title;
        model.description = content.message;
        model.link = content.targetUrl;
        model.imageUrl = content.imageUrl;
    }

    /** The share panel's content is made ready. */
    public void show() {
        prepare();
    }

    public void share() {
        open();
    }

    /** Whether a share is under way. */
    public boolean isReady() {
        return sharing;
    }

    public void open() {
        // The model is prepared lazily, so open works without an earlier prepare, and a model that
        // already exists is reused as it is.
        if (model == null) {
            prepare();
        }
        // sharing is true only during the shareToWechat call and false again right after it, so
        // isReady reports true only when read from inside that call.
        sharing = true;
        ShareManager.getInstance(activity).shareToWechat(activity, model);
        sharing = false;
        // onResult fires with the share_done text as soon as shareToWechat returns, without
        // waiting on WeChat, and onCancel is never called here.
        if (listener != null) {
            listener.onResult(PLATFORM_WECHAT, activity.getString(R.string.share_done));
        }
    }

    /** The share SDK, to share straight to WeChat. */
    public static ShareManager with(Context context) {
        // Gives callers ShareManager directly, so they can share a model of their own.
        return ShareManager.getInstance(context);
    }

    public static final class Builder {
        private Activity activity;
        private ShareContent content;
        private Callback listener;

        public Builder context(Activity activity) {
            return setActivity(activity);
        }

        public Builder title(String title) {
            return setTitle(title);
        }

        /** What is shared: its title, text, link and picture. */
        public Builder shareInfo(com.quavivik.browser.model.ShareInfo info) {
            // Maps the browser's ShareInfo into the content: its content becomes message and its
            // url becomes targetUrl.
            ShareContent content = new ShareContent();
            content.title = info.title;
            content.message = info.content;
            content.targetUrl = info.url;
            content.imageUrl = info.imageUrl;
            return setContent(content);
        }

        /**
         * This goes to setShareText, which keeps nothing.
         */
        public Builder content(String text) {
            return setShareText(text);
        }

        /** Whether the user promotes it, and what a sale earns: the share SDK shows neither. */
        public Builder promote(boolean promote) {
            return this;
        }

        public Builder promotePrice(String price) {
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setContent(ShareContent content) {
            this.content = content;
            return this;
        }

        public Builder setShareText(String text) {
            return this;
        }

        public Builder setListener(Callback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The activity and content must be set before open, which uses both directly.
         */
        public ShareHelper build() {
            return new ShareHelper(this);
        }
    }
}
