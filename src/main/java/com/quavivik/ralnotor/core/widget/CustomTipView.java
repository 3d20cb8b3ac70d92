/*
 * Builds a centered tip block from an inflated layout holding an image, a message and a clickable
 * action label. Four XML attributes are read once in the constructor into fields, which initView
 * then applies, hiding the message or the action when its attribute is absent. After construction,
 * the public setters change the child views directly and leave those fields untouched. A tap on
 * the action label is passed on to whichever ActionListener is set at that moment, if any.
 */
package com.quavivik.ralnotor.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.core.R;

/**
 * 定制化提示View
 */

public class CustomTipView extends LinearLayout implements View.OnClickListener {
    private ImageView tipImageView;
    private TextView tipTextView;
    private TextView tipActionButton;

    /**
     * Holds attribute values from XML, read before initView runs so it can apply them. Any of them
     * is null when its attribute is not set.
     */
    private Drawable tipImageDrawable;
    private String tipText;
    private String tipActionText;
    private Drawable tipActionBackground;

    private ActionListener actionListener;

    public CustomTipView(Context context) {
        this(context, null);
    }

    public CustomTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CCCoreCustomTipView);
        try {
            tipImageDrawable = ta.getDrawable(R.styleable.CCCoreCustomTipView_cc_core_tip_image);
            tipText = ta.getString(R.styleable.CCCoreCustomTipView_cc_core_tip_text);
            tipActionText = ta.getString(R.styleable.CCCoreCustomTipView_cc_core_tip_action_text);
            tipActionBackground = ta.getDrawable(R.styleable.CCCoreCustomTipView_cc_core_tip_action_background);
        } finally {
            // The TypedArray must be recycled once read. Doing it in finally releases it even if
            // one of the getters throws.
            ta.recycle();
        }

        initView(context);
    }

    private void initView(Context ctx) {
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // Inflating without a root drops the layout root's own layout params, so addView below
        // gives it this LinearLayout's default params.
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.cc_core_widget_tip_view, null);
        tipImageView = (ImageView) contentView.findViewById(R.id.tip_image);
        tipTextView = (TextView) contentView.findViewById(R.id.tip_text);
        tipActionButton = (TextView) contentView.findViewById(R.id.tip_action_btn);
        // This view is itself the click handler, which is why onClick checks the id.
        tipActionButton.setOnClickListener(this);

        // With no image attribute, the layout's own image is left in place.
        if (tipImageDrawable != null) {
            tipImageView.setImageDrawable(tipImageDrawable);
        }

        // Here only a missing attribute hides the text. The setters below also hide it on an empty
        // string.
        if (tipText != null) {
            tipTextView.setText(tipText);
        } else {
            tipTextView.setVisibility(GONE);
        }

        if (tipActionText != null) {
            tipActionButton.setText(tipActionText);
        } else {
            tipActionButton.setVisibility(GONE);
        }

        if (tipActionBackground != null) {
            tipActionButton.setBackground(tipActionBackground);
        }

        addView(contentView);
    }


    public void setTipImageResource(int resId) {
        tipImageView.setImageResource(resId);
    }

    public void setTipImageDrawable(Drawable drawable) {
        tipImageView.setImageDrawable(drawable);
    }


    public void setTipText(String text) {
        // TextUtils.isEmpty covers both null and "", so setTipText(null) and setTipText("") both
        // hide the message. Any other text shows it again, even when the attribute was missing at
        // construction.
        if (TextUtils.isEmpty(text)) {
            tipTextView.setVisibility(GONE);
        } else {
            tipTextView.setVisibility(VISIBLE);
            tipTextView.setText(text);
        }
    }

    public void setTipActionText(String text) {
        if (TextUtils.isEmpty(text)) {
            tipActionButton.setVisibility(GONE);
        } else {
            tipActionButton.setVisibility(VISIBLE);
            tipActionButton.setText(text);
        }
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tip_action_btn) {
            // The listener may still be unset, in which case the tap does nothing.
            if (actionListener != null) {
                actionListener.onAction();
            }
        }
    }

    public interface ActionListener {
        void onAction();
    }
}
