/*
 * Horizontal bar under a comment with an add-reply text, a like button with count and a comment
 * button with count. All three clickable views send their clicks to one listener supplied through
 * setOnSelfClickListener. The caller tells them apart by the clicked view. Every control starts
 * disabled, so the caller must enable each one. The number setters turn raw count strings into
 * zero text or a formatted count.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;

import common.NumberUtils;

public class CommentBottomBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept from the constructor because formatCount and the like icon lookups use it directly.
     */
    private Context context ;
    /**
     * Null until setOnSelfClickListener is called, and clicks before that are dropped.
     */
    private View.OnClickListener selfClickListener;
    private TextView addReplyText ;
    private TextView likeCountText;
    private TextView commentCountText;
    private ImageView likeIcon;
    private ImageView commentIcon;
    private View likeButton;
    private View commentButton;
    private View likeRoot;
    private View commentRoot;

    public CommentBottomBarView(Context context) {
        super(context);
        init(context);
    }

    public CommentBottomBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated before findViews, and the views must be found
     * before setClickListeners, or the listeners would be set on null references.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_comment_bottom_bar, this);
        setOrientation(LinearLayout.HORIZONTAL);
        findViews();
        setClickListeners();
    }

    private void findViews() {
        addReplyText = findViewById(R.id.tv_add_reply);
        likeButton = findViewById(R.id.ll_fun_like);
        commentButton = findViewById(R.id.ll_fun_comment);
        likeCountText = findViewById(R.id.tv_fun_like);
        likeIcon = findViewById(R.id.image_fun_like);
        commentCountText = findViewById(R.id.tv_fun_comment);
        commentIcon = findViewById(R.id.image_fun_comment);
        likeRoot = findViewById(R.id.like_root);
        commentRoot = findViewById(R.id.comment_root);
    }

    public void setOnSelfClickListener(OnClickListener onSelfClickListener) {
        this.selfClickListener = onSelfClickListener;
    }

    private void setClickListeners() {
        addReplyText.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        // All three controls start disabled with their disabled colours and icons until the caller
        // enables them.
        setReplyEnabled(false);
        setFunLikeEnabled(false);
        setFunCommentEnabled(false);
    }

    /**
     * Passing true makes the like root VISIBLE and false makes it GONE.
     */
    public void setHideLikeBtn(boolean isHide){
        likeRoot.setVisibility(isHide?VISIBLE:GONE);
    }

    /**
     * Same mapping as the like button: true gives VISIBLE, false gives GONE.
     */
    public void setHideCommentBtn(boolean isHide){
        commentRoot.setVisibility(isHide?VISIBLE:GONE);
    }

    public void setReplyEnabled(boolean enable) {
        addReplyText.setEnabled(enable);
        if (enable) {
            addReplyText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_text_color_three));
        } else {
            addReplyText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_navigate_bar_right_action_disable));
        }
    }

    /**
     * Only disabling changes the icon; enabling leaves the disabled icon in place until
     * setLikeHighlight sets the normal or highlighted one.
     */
    public void setFunLikeEnabled(boolean enable) {
        likeButton.setEnabled(enable);
        if (!enable) {
            likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.cc_comment_fun_like_disable));
        }
    }

    /**
     * Unlike the like button, both states set an icon, so enabling alone restores the normal
     * comment icon.
     */
    public void setFunCommentEnabled(boolean enable) {
        commentButton.setEnabled(enable);
        if (enable) {
            commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.cc_comment_fun_comment));
        } else {
            commentIcon.setImageDrawable(getResources().getDrawable(R.drawable.cc_comment_fun_comment_disable));
        }
    }

    public void setLikeHighlight(boolean highlight) {
        if (highlight) {
            likeCountText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_app_color));
            likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_comment_fun_like_highlight));
        } else {
            likeCountText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_text_color_three));
            likeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_comment_fun_like));
        }
        // Stores the highlight state as a Boolean tag on the like button, so the view handed to
        // the click listener carries the current like state.
        likeButton.setTag(highlight);
    }

    /**
     * Empty text and strings that NumberUtils.isNumber rejects show the zero text. So does a
     * parsed value of 0 or less, e.g. "-3". A value such as "12" is shown through formatCount.
     */
    public void setLikeNumber(String number) {
        if(TextUtils.isEmpty(number) || !NumberUtils.isNumber(number)) {
            likeCountText.setText(getResources().getString(R.string.cc_comment_bottom_bar_like_zero_text));
            return;
        }

        // Trimmed before parsing so surrounding spaces accepted by the number check do not break
        // Long.valueOf.
        long n = Long.valueOf(number.trim());
        if(n <= 0) {
            likeCountText.setText(getResources().getString(R.string.cc_comment_bottom_bar_like_zero_text));
        } else {
            likeCountText.setText(NumberUtils.formatCount(context, n));
        }
    }


    /**
     * Same rules as setLikeNumber, but it writes the comment count and uses the comment zero text.
     */
    public void setCommentNumber(String number) {
        if(TextUtils.isEmpty(number) || !NumberUtils.isNumber(number)) {
            commentCountText.setText(getResources().getString(R.string.cc_comment_bottom_bar_comment_zero_text));
            return;
        }
        long n = Long.valueOf(number.trim());
        if(n <= 0) {
            commentCountText.setText(getResources().getString(R.string.cc_comment_bottom_bar_comment_zero_text));
        } else {
            commentCountText.setText(NumberUtils.formatCount(context, n));
        }
    }

    @Override
    public void onClick(View v) {
        if(selfClickListener != null){
            selfClickListener.onClick(v);
        }
    }
}
