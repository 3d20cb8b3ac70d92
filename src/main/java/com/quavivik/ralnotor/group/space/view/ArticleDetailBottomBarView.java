/*
 * Builds the bottom bar of a post detail screen inside this vertical LinearLayout, with a reply
 * entry, like, comment and top actions in a normal row, and a commit button in an assignment row.
 * Clicks on any of these controls go through onClick to the one listener set by
 * setOnSelfClickListener, which must tell them apart by view. Callers choose the row with
 * setBarStyle and then push display state through the setters. Apart from foreverGone and the
 * liked tag on the like layout, the setters hold no state and only change how the widgets look.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import common.NumberUtils;

/**
 * 帖子详情底部 Bar
 */
public class ArticleDetailBottomBarView extends LinearLayout implements View.OnClickListener {

    private TextView       replyText;
    /**
     * Holds the constructor context, which setFunLiked uses for drawables and the count setters
     * pass to NumberUtils.formatCount.
     */
    private Context        context;
    private View           likeLayout;
    private View           commentLayout;
    private ImageView      likeImage;
    private TextView       likeText;
    private TextView       commentCountText;
    private ImageView      commentImage;
    /**
     * Receives clicks from the reply, like, comment, top and commit views; while it is null those
     * clicks are dropped.
     */
    private OnClickListener selfClickListener;
    private ImageView      topImage;
    private TextView       topText;
    /**
     * When true, setVisibility ignores requests to become VISIBLE, so other code cannot show the
     * bar again; GONE and INVISIBLE still pass through.
     */
    private boolean foreverGone = false;

    private View normalLayout;
    private View assignmentLayout;

    private View topLayout;
    private TextView commitAssignmentText;

    public ArticleDetailBottomBarView(Context context) {
        super(context);
        initView(context);
    }

    public ArticleDetailBottomBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ArticleDetailBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout's children directly to the bar; it must run
        // before findViews, or the lookups would find nothing.
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_article_detail_bottom_bar, this);
        setOrientation(VERTICAL);
        findViews();
        // Runs after findViews because it calls methods on the views found there.
        bindListeners();
    }

    private void findViews() {
        replyText = (TextView) findViewById(R.id.tv_add_reply);
        likeLayout = findViewById(R.id.ll_fun_like);
        commentLayout = findViewById(R.id.ll_fun_comment);
        likeImage = (ImageView) findViewById(R.id.image_fun_like);
        likeText = (TextView) findViewById(R.id.tv_fun_like);
        commentCountText = (TextView) findViewById(R.id.tv_fun_comment);
        commentImage = (ImageView) findViewById(R.id.image_fun_comment);

        normalLayout = findViewById(R.id.ll_normal);
        assignmentLayout = findViewById(R.id.ll_assignment);

        commitAssignmentText = (TextView) findViewById(R.id.tv_commit_assignment);

        topLayout = findViewById(R.id.ll_fun_top);
        topImage = (ImageView) findViewById(R.id.image_fun_top);
        topText = (TextView) findViewById(R.id.tv_fun_top);
    }

    public void setOnSelfClickListener(OnClickListener listener) {
        this.selfClickListener = listener;
    }

    private void bindListeners() {
        replyText.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        commitAssignmentText.setOnClickListener(this);

        // The bar starts with reply, like and comment disabled until the caller enables them; the
        // top and commit controls keep their default enabled state.
        setReplyEnabled(false);
        setFunLikeEnabled(false);
        setFunCommentEnabled(false);
    }

    /**
     * Does not hide the bar itself; it only takes effect on later setVisibility(VISIBLE) calls, so
     * the caller must also hide the bar.
     */
    public void setForeverGone(boolean foreverGone) {
        this.foreverGone = foreverGone;
    }

    @Override
    public void setVisibility(int visibility) {
        // Example: with foreverGone true, setVisibility(VISIBLE) returns early and leaves the
        // current visibility, while setVisibility(GONE) still reaches the superclass.
        if (foreverGone && visibility == VISIBLE) {
            return;
        }
        super.setVisibility(visibility);
    }

    // 1：普通样式，2：作业样式，其他：都隐藏
    public void setBarStyle(int barStyle) {
        // The two rows are set together in every branch, so at most one of them is visible at a
        // time.
        if (barStyle == 1) {
            normalLayout.setVisibility(VISIBLE);
            assignmentLayout.setVisibility(GONE);
        } else if (barStyle == 2) {
            normalLayout.setVisibility(GONE);
            assignmentLayout.setVisibility(VISIBLE);
        } else {
            normalLayout.setVisibility(GONE);
            assignmentLayout.setVisibility(GONE);
        }
    }

    public void setTopIsVisibility(boolean isVisibility) {
        topLayout.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    /**
     * A true value sets the no-commit string with app-color text and the already-commit
     * background; a false value sets the commit string with white text and the commit background.
     */
    public void setCommitBtnText(boolean isCommit) {
        if (isCommit) {
            commitAssignmentText.setText(getResources().getString(R.string.cc_group_space_assignment_btn_no_commit_text));
            commitAssignmentText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_app_color));
            commitAssignmentText.setBackground(getResources().getDrawable(R.drawable.cc_group_space_already_commit_btn_selector));
        } else {
            commitAssignmentText.setText(getResources().getString(R.string.cc_group_space_assignment_btn_commit_text));
            commitAssignmentText.setTextColor(getResources().getColor(R.color.cc_group_space_white));
            commitAssignmentText.setBackground(getResources().getDrawable(R.drawable.cc_group_space_commit_btn_selector));
        }
    }

    // 回复功能
    public void setReplyEnabled(boolean enabled) {
        replyText.setEnabled(enabled);
        // The text color is changed along with the enabled flag, so the disabled state can be seen
        // as well as blocking clicks.
        if (enabled) {
            replyText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_text_color_three));
        } else {
            replyText.setTextColor(getResources().getColor(R.color.cc_group_space_editor_navigate_bar_right_action_disable));
        }
    }

    // 点赞功能
    public void setFunLikeEnabled(boolean enabled) {
        likeLayout.setEnabled(enabled);
        // Disabling resets the like icon to its normal drawable. Enabling leaves the icon as it
        // is, so a caller must call setFunLiked again to show a liked icon.
        if (!enabled) {
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.cc_group_space_like_normal));
        }

    }

    public void setFunCommentEnabled(boolean enabled) {
        commentLayout.setEnabled(enabled);
        if (enabled) {
            commentImage.setImageDrawable(getResources().getDrawable(R.drawable.cc_group_space_chat_normal));
        } else {
            commentImage.setImageDrawable(getResources().getDrawable(R.drawable.cc_group_space_chat_normal));
        }
    }

    // 点赞状态
    public void setFunLiked(boolean liked) {
        if (liked) {
            likeText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_app_color));
            likeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_space_like_active));
        } else {
            likeText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_text_color_three));
            likeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_space_like_normal));
        }
        // Stores the liked state as a Boolean tag on the like layout, so a click handler that
        // receives that view can read the current state with getTag.
        likeLayout.setTag(liked);
    }

    // 点赞文字
    public void setLikeNumber(String likeCount) {
        // An empty or non-numeric count shows the plain like label instead of a number.
        if (TextUtils.isEmpty(likeCount) || !NumberUtils.isNumeric(likeCount)) {
            likeText.setText(getResources().getString(R.string.cc_group_space_detail_head_like));
        } else {
            // The value is trimmed before parsing. If it is zero or below, the label is shown; for
            // example, "0" shows the label, while "25" shows NumberUtils.formatCount of 25.
            long cnt = Long.valueOf(likeCount.trim());
            if (cnt <= 0) {
                likeText.setText(getResources().getString(R.string.cc_group_space_detail_head_like));
            } else {
                likeText.setText(NumberUtils.formatCount(context, cnt));
            }
        }
    }

    // 评论文字
    public void setCommentNumber(String commentNum) {
        // Follows the same rules as setLikeNumber, but falls back to the comment label.
        if (TextUtils.isEmpty(commentNum) || !NumberUtils.isNumeric(commentNum)) {
            commentCountText.setText(getResources().getString(R.string.cc_group_space_detail_head_comment));
        } else {
            long cnt = Long.valueOf(commentNum.trim());
            if (cnt <= 0) {
                commentCountText.setText(getResources().getString(R.string.cc_group_space_detail_head_comment));
            } else {
                commentCountText.setText(NumberUtils.formatCount(context, cnt));
            }
        }
    }

    // 置顶
    public void setTopStyle(boolean isTop) {
        // A true value shows the top drawable and label in the app color; a false value shows the
        // cancel-top drawable and label in text color three.
        if (isTop) {
            topImage.setImageResource(R.drawable.cc_group_space_post_detail_fun_top);
            topText.setText(getResources().getString(R.string.cc_group_space_detail_bottom_bar_top_text));
            topText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_app_color));
        } else {
            topImage.setImageResource(R.drawable.cc_group_space_post_detail_fun_cancel_top);
            topText.setText(getResources().getString(R.string.cc_group_space_detail_bottom_bar_cancel_top_text));
            topText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_text_color_three));
        }
    }

    @Override
    public void onClick(View v) {
        // Every control forwards the view that was clicked, so the listener must dispatch on that
        // view, for example by its id.
        if (selfClickListener != null) {
            selfClickListener.onClick(v);
        }
    }

}
