/*
 * Shows a dialog holding a web view that loads a feedback page, together with an exit button that
 * dismisses the dialog. With no URL it opens a bundled asset page and passes the tenant id, the
 * URL-encoded user sign and an environment code as query parameters. With a URL it first syncs the
 * account and loads the page with headers once the sync finishes. A script bridge named "HJApp"
 * hands page messages to a FeedBackCallback.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.player.R;

import java.net.URLEncoder;

import common.AppContextHolder;
import o.AppConfig2;
import common.FeedbackJsBridge;
import o.LayoutUtils;

/**
 * 反馈页面对话框
 */
public class OCSFeedBackDialog extends Dialog {

    public interface FeedBackCallback {

        void close();

        void onMessage(String message);

        void dismissDialog();
    }

    private X5HJWebView webView;

    private ImageView exitButton;

    private FeedBackCallback callback;

    private View contentView;

    private String url;


    public OCSFeedBackDialog(Context context) {
        super(context, R.style.ocs_feedback_dialog);
        initView(context);
    }

    public OCSFeedBackDialog(Context context, String url) {
        super(context, R.style.ocs_feedback_dialog);
        this.url = url;
        initView(context);
    }


    /**
     * The callback is stored before initView runs, so the script bridge is built with it instead
     * of the default one.
     */
    public OCSFeedBackDialog(Context context, String url, FeedBackCallback callback) {
        super(context, R.style.ocs_feedback_dialog);
        this.url = url;
        this.callback = callback;
        initView(context);
    }


    public void setContentBackgroundColor(int color) {
        if (contentView != null) {
            contentView.setBackgroundColor(color);
        }
    }

    /**
     * Only replaces the field; the bridge made in initWebView keeps the callback it was given at
     * construction.
     */
    public void setCallback(FeedBackCallback callback) {
        this.callback = callback;
    }

    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.ocs_feedback_dialog, null);
        // The content view must be set first, because initWebView and the exit button lookup both
        // find their views inside it.
        setContentView(contentView);
        initWebView();
        exitButton = (ImageView) findViewById(R.id.btn_exit);

        String userSign = AppConfig2.getInstance().getAccountInfo().mXUserSign;
        String tenantId = AppConfig2.getInstance().getAccountInfo().mXTenantID;
        HJEnvironment environment = AppContextHolder.getInstance().getEnvironment();
        int envType;
        // Maps the environment to the code sent to the asset page: beta gives 1, alpha gives 2,
        // anything else gives 0.
        if (HJEnvironment.ENV_BETA.equals(environment)) {
            envType = 1;
        } else if (HJEnvironment.ENV_ALPHA.equals(environment)) {
            envType = 2;
        } else {
            envType = 0;
        }

        try {
            if (TextUtils.isEmpty(url)) {
                String assetURL = "file:///android_asset/feedback/index.html?tenantId=" + tenantId +
                        "&userSign=" + URLEncoder.encode(userSign, "utf8") +
                        "&envType=" + envType;
                webView.loadUrl(assetURL);
            } else {

                // The remote page is loaded only in the sync-finished callback, so it loads after
                // the account sync and not during construction.
                X5HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {
                    @Override
                    public void onSyncFinished() {
                        X5WebViewUtils.loadUrlWithHeaders(getContext(), webView, url);
                    }
                });

            }
        } catch (Exception e) {
            // A failure while building or loading the URL is only printed, and the exit button
            // below is still wired.
            e.printStackTrace();
        }
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutUtils.onViewClick(v);
                dismiss();
            }
        });
    }

    public void hideExitButton() {
        if (exitButton != null) {
            exitButton.setVisibility(View.GONE);
        }
    }

    public void setExitImage(int resId) {
        if (exitButton != null) {
            exitButton.setImageResource(resId);
        }
    }

    private void initWebView() {
        webView = (X5HJWebView) findViewById(R.id.webview);
        webView.setBackgroundColor(0);
        // With no callback supplied, the default one only handles dismissDialog, by dismissing
        // this dialog; close and onMessage do nothing.
        if (callback == null) {
            callback = new FeedBackCallback() {
                @Override
                public void close() {
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void dismissDialog() {
                    dismiss();
                }
            };
        }
        webView.addJavascriptInterface(new FeedbackJsBridge(webView, callback), "HJApp");
    }
}
