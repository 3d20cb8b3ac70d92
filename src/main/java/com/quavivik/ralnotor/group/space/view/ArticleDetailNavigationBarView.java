/*
 * Builds the post detail navigation bar inside this RelativeLayout, with back, title, share and
 * more controls. Clicks on the back, share and more buttons, and on the bar itself, go to the one
 * listener set by setOnSelfClickListener. Share and more start disabled; callers enable them and
 * show or hide them separately, and the getters report whether they are shown.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

/**
 * 帖子详情导航栏
 */
public class ArticleDetailNavigationBarView extends RelativeLayout implements View.OnClickListener {

    private Context        context;
    private ImageView      backButton;
    private TextView       titleText;
    private ImageView      shareButton;
    private ImageView      moreButton;
    private OnClickListener selfClickListener;

    public ArticleDetailNavigationBarView(Context context) {
        super(context);
        initView(context);
    }

    public ArticleDetailNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ArticleDetailNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_article_detail_navigation_bar, this);
        findViews();
        bindListeners();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        moreButton = (ImageView) findViewById(R.id.iv_more);

        // Both start disabled and ignore taps until the caller enables them, for example with
        // setBtnMore(true).
        moreButton.setEnabled(false);
        shareButton.setEnabled(false);
    }

    private void bindListeners() {
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The bar itself is registered too, so taps on an empty area reach the listener with this
        // view as the argument.
        setOnClickListener(this);
    }

    public void setBtnMore(boolean isAdmin) {
        // Enabling is separate from visibility: a shown button that is disabled does not fire
        // clicks.
        moreButton.setEnabled(isAdmin);
    }

    public void setBtnMoreIsVisibility(boolean isVisibility) {
        moreButton.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    public boolean getBtnMoreIsVisibility() {
        // Returns true only for VISIBLE; INVISIBLE and GONE both count as not shown.
        return moreButton.getVisibility() == VISIBLE;
    }

    public boolean getBtnShareIsVisibility() {
        return shareButton.getVisibility() == VISIBLE;
    }

    public void setBtnShareIsVisibility(boolean isVisibility) {
        shareButton.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    public void setBtnShareBackground(int resId) {
        shareButton.setImageResource(resId);
    }

    public void setBtnShare(boolean isShare) {
        shareButton.setEnabled(isShare);
    }

    public void setTtitle(String title) {
        this.titleText.setText(title);
    }

    public void setOnSelfClickListener(OnClickListener listener) {
        this.selfClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // While no listener is set, every click is dropped.
        if (selfClickListener != null) {
            selfClickListener.onClick(v);
        }
    }
}
