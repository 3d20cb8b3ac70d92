/*
 * Offers two share targets, each of which calls the listener with the context and one of the two
 * key constants on click. The key is the only thing that tells the two clicks apart, and the view
 * does no sharing itself. The title is set separately from a string resource.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

public class TemplateShareStepView extends RelativeLayout {

    /**
     * These strings are the only data a click passes besides the context, so changing a value
     * changes what listeners receive.
     */
    public static final String WX_MOMENT_SHARE_KEY = "share_wx_moment";
    public static final String WX_CHAT_SHARE_KEY = "share_wx_chat";

    private TextView shareTitleView;

    private ShareListener shareListener;

    public interface ShareListener {
        void onShareTo(Context context, String key);
    }

    public TemplateShareStepView(Context context) {
        super(context);
        initView(context);
    }

    public void setTemplateShareListener(ShareListener listener) {
        shareListener = listener;
    }

    private void initView(final Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.fission_step_share, null);

        View shareToMomentView = rootView.findViewById(R.id.share_to_moment);
        View shareToWechatView = rootView.findViewById(R.id.share_to_wechat);
        shareTitleView = (TextView) rootView.findViewById(R.id.share_title);

        shareToMomentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks made before setTemplateShareListener is called are dropped.
                if (shareListener != null) {
                    shareListener.onShareTo(context, WX_MOMENT_SHARE_KEY);
                }
            }
        });

        shareToWechatView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShareTo(context, WX_CHAT_SHARE_KEY);
                }
            }
        });

        // 在父布局中居中
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(rootView, params);
    }

    /**
     * Takes a string resource id, not text. The title shows whatever the layout defines until this
     * is called.
     */
    public void setShareTitle(@StringRes int strResId) {
        shareTitleView.setText(strResId);
    }

}
