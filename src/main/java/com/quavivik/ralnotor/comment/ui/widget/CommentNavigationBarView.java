/*
 * Top navigation bar with a back button, a title and a "more" button. All clicks on the buttons or
 * on the bar itself go to one listener set by setOnSelfClickListener. The more button starts
 * disabled and stays that way until setBtnMore(true) is called.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;

/**
 * 顶部导航栏
 *
 */
public class CommentNavigationBarView extends RelativeLayout implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private Context context;
    private OnClickListener selfClickListener;


    public CommentNavigationBarView(Context context) {
        super(context);
        initView(context);
    }

    public CommentNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With a non-null root, the layout is attached to this bar.
        LayoutInflater.from(context).inflate(R.layout.cc_comment_navigation_bar, this);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        // Disabled on creation, so it ignores taps until a caller enables it.
        moreButton.setEnabled(false);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Clicks on the bar itself are forwarded too, so the listener can receive this view as
        // well as the two buttons.
        setOnClickListener(this);
    }


    public void setBtnMore(boolean onClick) {
        moreButton.setEnabled(onClick);
    }

    public void setBtnMoreIsVisibility(boolean isVisibility) {
        // Hiding uses GONE, so the button gives up its space in the bar.
        moreButton.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    public void setTtitle(String title) {
        titleView.setText(title);
    }


    public void setOnSelfClickListener(OnClickListener selfClickListener) {
        this.selfClickListener = selfClickListener;
    }


    @Override
    public void onClick(View v) {
        // The listener tells back, more and bar clicks apart by the view passed in. With no
        // listener set, clicks do nothing.
        if (selfClickListener != null) {
            selfClickListener.onClick(v);
        }
    }
}
