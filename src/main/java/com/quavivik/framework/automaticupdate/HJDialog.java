/*
 * Two-button confirmation dialog whose layout and view ids come from UiConfig when a DialogLayout
 * is set, or from a built-in layout otherwise. Every constructor calls initView first, so the
 * views exist before the type and texts are applied. A button click reports RESULT_CONFIRM or
 * RESULT_CANCEL to the ResultListener and leaves dismissing to it; with no listener the click just
 * dismisses. TYPE_NO_CANCEL hides the cancel button, and any other type value keeps it.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import common.DialogLayout;
import common.UiConfig;

public class HJDialog extends Dialog {
    public static final int TYPE_NO_CANCEL = 1;
    public static final int TYPE_DEFAULT = 2;
    public static final int RESULT_CANCEL = -1;
    public static final int RESULT_CONFIRM = 2457;

    private TextView descriptionView = null;
    private Button confirmButton = null;
    private Button cancelButton;
    /**
     * Null unless a constructor or setResultListener supplies one; the click listeners read it at
     * click time, so setting it later still takes effect.
     */
    private ResultListener resultListener;
    private TextView titleView;

    public HJDialog(Context context) {
        super(context);
        initView();
    }

    public HJDialog(Context context, int type, ResultListener resultListener) {
        super(context);
        initView();
        this.resultListener = resultListener;
        applyType(type);
    }

    public HJDialog(Context context, int type, ResultListener resultListener, String title, String description, String confirmText, String cancelText) {
        super(context);
        initView();
        this.resultListener = resultListener;
        applyType(type);
        setTexts(title, description, confirmText, cancelText);
    }

    public HJDialog(Context context, String title, String description, String confirmText, String cancelText) {
        super(context);
        initView();
        setTexts(title, description, confirmText, cancelText);
    }

    private void setTexts(String title, String description, String confirmText, String cancelText) {
        setTitleText(title);
        setDescriptionText(description);
        setConfirmText(confirmText);
        setCancelText(cancelText);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable with no color is transparent, so only the layout's own background is
        // drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // With a custom layout, all four view ids come from it and each must exist there, because
        // the views are used without checks.
        DialogLayout layout = UiConfig.getDialogLayout();
        if (layout == null) {
            setContentView(R.layout.upgrade_my_dialog);
            descriptionView = (TextView) findViewById(R.id.description);
            titleView = (TextView) findViewById(R.id.title);
            cancelButton = (Button) findViewById(R.id.cancel);
            confirmButton = (Button) findViewById(R.id.confirm);
        } else {
            setContentView(layout.getLayoutId());
            descriptionView = (TextView) findViewById(layout.getDescriptionId());
            titleView = (TextView) findViewById(layout.getTitleId());
            cancelButton = (Button) findViewById(layout.getCancelId());
            confirmButton = (Button) findViewById(layout.getConfirmId());
        }
        // A background id above zero replaces the button's background; zero keeps the layout's
        // own.
        if (UiConfig.getConfirmBackground() > 0) {
            confirmButton.setBackgroundResource(UiConfig.getConfirmBackground());
        }
        if (UiConfig.getCancelBackground() > 0) {
            cancelButton.setBackgroundResource(UiConfig.getCancelBackground());
        }
        // The listener fields are instance initializers, which run before any constructor body, so
        // they are already set when initView runs.
        confirmButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(cancelListener);
    }

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With a listener the dialog stays open and the listener decides whether to dismiss.
            if (resultListener != null) {
                resultListener.onResult(RESULT_CANCEL);
            } else {
                dismiss();
            }
        }
    };

    View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (resultListener != null) {
                resultListener.onResult(RESULT_CONFIRM);
            } else {
                dismiss();
            }
        }
    };

    /**
     * Only true has an effect; false leaves the current settings as they are, including an earlier
     * true.
     */
    public void setNonCancelable(boolean value) {
        if (value) {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes back and search so they cannot close the dialog;
                    // other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void applyType(int type) {
        if (type == TYPE_NO_CANCEL) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setDescriptionText(String text) {
        // When a description setter is configured, it decides how the text is shown instead of a
        // plain setText.
        if (UiConfig.getDescriptionSetter() == null) {
            descriptionView.setText(text);
        } else {
            UiConfig.getDescriptionSetter().apply(descriptionView, text);
        }
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public interface ResultListener {
        public void onResult(int result);

    }


}
