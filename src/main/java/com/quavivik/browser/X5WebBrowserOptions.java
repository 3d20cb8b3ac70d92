/*
 * Holds what an X5JSWebViewFragment reads for its page: link, share and life-cycle callbacks,
 * whether to show the title bar and a loading bar, media autoplay, orientation and title-bar
 * options. Fields are filled only through X5WebBrowserOptionsBuilder, whose setters write straight
 * into the one instance that build returns. Callbacks left unset stay null, and
 * X5JSWebViewFragment checks the link and life-cycle callbacks for null before calling them.
 */
package com.quavivik.browser;

import o.WebBrowserOptionsProvider;

/**
 * How an X5JSWebViewFragment shows its page; made with X5WebBrowserOptionsBuilder.
 */
public class X5WebBrowserOptions {
    private X5HJWebBrowserSDK.WebViewCallback webViewCallback;
    private X5HJWebBrowserSDK.ResponseShareCallback responseShareCallback;
    private X5HJWebBrowserSDK.WebBrowserLifeCycleCallback lifeCycleCallback;
    /**
     * Off unless the builder turns it on.
     */
    private boolean shareDefaultMenu;
    private boolean showActionBar = true;
    /**
     * Loading bar and autoplay both stay off unless the builder sets them.
     */
    private boolean showLoadingProgressBar;
    private boolean autoPlayMedia;
    /**
     * -1 is ActivityInfo's unspecified orientation, kept unless setRequestedOrientation is called.
     */
    private int requestedOrientation = -1;

    public int getRequestedOrientation() {
        return requestedOrientation;
    }
    /**
     * Null unless setActionBarOptions is called.
     */
    private WebBrowserOptionsProvider.ActionBarOptions actionBarOptions;

    public X5HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return webViewCallback;
    }

    public X5HJWebBrowserSDK.ResponseShareCallback getResponseShareCallback() {
        return responseShareCallback;
    }

    public X5HJWebBrowserSDK.WebBrowserLifeCycleCallback getLifeCycleCallback() {
        return lifeCycleCallback;
    }

    /** Whether the page's share goes through the app's own share menu. */
    public boolean isShareDefaultMenu() {
        return shareDefaultMenu;
    }

    /** Whether the page shows a title bar; true unless set. */
    public boolean isShowActionBar() {
        return showActionBar;
    }

    public boolean isAutoPlayMedia() {
        return autoPlayMedia;
    }

    public boolean isShowLoadingProgressBar() {
        return showLoadingProgressBar;
    }

    public WebBrowserOptionsProvider.ActionBarOptions getActionBarOptions() {
        return actionBarOptions;
    }

    public static class X5WebBrowserOptionsBuilder {
        /**
         * The builder makes no copy: build returns this same object each time, so a setter called
         * after build still changes the options already handed out.
         */
        private final X5WebBrowserOptions options = new X5WebBrowserOptions();

        public X5WebBrowserOptionsBuilder setWebViewCallback(X5HJWebBrowserSDK.WebViewCallback callback) {
            options.webViewCallback = callback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setResponseShareCallback(X5HJWebBrowserSDK.ResponseShareCallback callback) {
            options.responseShareCallback = callback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(X5HJWebBrowserSDK.WebBrowserLifeCycleCallback callback) {
            options.lifeCycleCallback = callback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean shareDefaultMenu) {
            options.shareDefaultMenu = shareDefaultMenu;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowActionBar(boolean showActionBar) {
            options.showActionBar = showActionBar;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean show) {
            options.showLoadingProgressBar = show;
            return this;
        }

        public X5WebBrowserOptionsBuilder setActionBarOptions(WebBrowserOptionsProvider.ActionBarOptions actionBarOptions) {
            options.actionBarOptions = actionBarOptions;
            return this;
        }

        /** A page without a title bar of its own, over what it opens from. */
        public X5WebBrowserOptionsBuilder setIsTransparent(boolean transparent) {
            // Writes the inverse into the same showActionBar field, so this and setIsShowActionBar
            // overwrite each other and the last call wins; for example setIsTransparent(true) then
            // setIsShowActionBar(true) leaves the bar shown.
            return setIsShowActionBar(!transparent);
        }

        /** A long press on the page offers its menu (copy, save the image). */
        public X5WebBrowserOptionsBuilder setSupportLongPress(boolean support) {
            return this;
        }

        /** The page's screen orientation (ActivityInfo's values; 2 follows the user). */
        public X5WebBrowserOptionsBuilder setRequestedOrientation(int orientation) {
            options.requestedOrientation = orientation;
            return this;
        }

        /** Media on the page plays without a tap. */
        public X5WebBrowserOptionsBuilder setAutoPlayMedia(boolean autoPlay) {
            options.autoPlayMedia = autoPlay;
            return this;
        }

        public X5WebBrowserOptions build() {
            return options;
        }
    }


}
