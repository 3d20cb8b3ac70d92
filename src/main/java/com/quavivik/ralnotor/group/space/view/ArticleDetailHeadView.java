/*
 * Builds the header of an article's detail page by inflating a fixed layout into this vertical
 * LinearLayout and keeping its views. The caller fills it through setters, each of which updates
 * one view's text, visibility or enabled state. show hides a text view whenever its text is null
 * or empty. The original-article link, the edit date and the content all rely on that. The pay
 * preview parses a brief's JSON and passes image taps back to this view.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;

import o.ImageLoader2;
import o.JsonParser;

/**
 * The head of an article's detail: the author with the follow button, the time, the original
 * article, the content or its pay preview (the brief's text and images, BriefDetailStrategy), the restricted header, and the reply count with the
 * sort switch. Its clickable views report to the listener set with setOnSelfClickListener.
 */
public class ArticleDetailHeadView extends LinearLayout implements BriefImageDisplayLayout.OnImageClickListener {

    /**
     * Chooses the text of the deleted notice in setDeleteViewText.
     */
    public enum ArticleStatus {
        ARTICLE_REMOVE, ARTICLE_DELETE
    }

    private final ImageView avatar;
    private final TextView author;
    private final TextView follow;
    private final TextView time;
    private final TextView original;
    private final TextView originalGoto;
    private final TextView content;
    private final TextView replyHead;
    private final BriefDisplayLayout pay;
    private final TextView deleted;
    private final TextView editDate;
    private final TextView replyCount;
    private final TextView sort;
    private final View payArea;

    /**
     * The layout must provide each of these ids with the cast type, or the constructor throws a
     * ClassCastException.
     */
    public ArticleDetailHeadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_article_detail_head, this);
        avatar = (ImageView) findViewById(R.id.image_avatar_icon);
        author = (TextView) findViewById(R.id.tv_author);
        follow = (TextView) findViewById(R.id.iv_follow);
        time = (TextView) findViewById(R.id.tv_time);
        original = (TextView) findViewById(R.id.tv_original_title);
        originalGoto = (TextView) findViewById(R.id.tv_original_goto);
        content = (TextView) findViewById(R.id.tv_content);
        replyHead = (TextView) findViewById(R.id.tv_reply_head);
        pay = (BriefDisplayLayout) findViewById(R.id.brief_pay_view);
        payArea = findViewById(R.id.rl_pay_split_area);
        deleted = (TextView) findViewById(R.id.tv_delete);
        editDate = (TextView) findViewById(R.id.tv_edit_date);
        replyCount = (TextView) findViewById(R.id.tv_reply_count);
        sort = (TextView) findViewById(R.id.tv_sort);
    }

    public void setOnSelfClickListener(OnClickListener listener) {
        // The six clickable views share one listener, which has to tell them apart by the view it
        // is given.
        for (View v : new View[]{avatar, author, follow, originalGoto, payArea, sort}) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * A null or empty text hides the view, and any other text shows it. For example,
     * setEditDate("") hides the edit date.
     */
    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setAvatar(String url) {
        // A null or empty URL leaves whatever image the avatar already shows.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(avatar);
        }
    }

    public void setAuthorName(String name) {
        author.setText(name);
    }

    public void setContentTitle(String title) {
    }

    public void setSourceName(String name) {
    }

    public void setViewCount(int count) {
    }

    public void setReplyContent(String text) {
    }

    public void setAssignmentViewIsVisible(boolean visible) {
    }

    public void setProgramTipsIsVisible(boolean visible) {
    }

    public void setmProgramName(String name) {
    }

    /** The follow button shows when visible; its tag holds whether the author is followed. */
    public void setFollowStatus(boolean visible, boolean followed) {
        follow.setVisibility(visible ? VISIBLE : GONE);
        follow.setText(followed ? R.string.cc_group_space_followed : R.string.cc_group_space_follow);
        follow.setTag(followed);
    }

    public void setFollowEnabled(boolean enabled) {
        follow.setEnabled(enabled);
    }

    public void setReplyStatus(boolean visible) {
        content.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCratedDateTime(String createdTime) {
        time.setText(createdTime);
    }

    /** The time with the comment's floor, "3楼 2026-12-16 13:20". */
    public void setCratedDateTime(String createdTime, long sequence) {
        // The sequence is passed before the time, so the floor string's placeholders must expect
        // them in that order.
        time.setText(getContext().getString(R.string.cc_group_space_floor, sequence, createdTime));
    }

    public void setSort(boolean visible, boolean desc) {
        sort.setVisibility(visible ? VISIBLE : GONE);
        // The label is set even when the sort switch is hidden.
        sort.setText(desc ? R.string.cc_group_space_sort_desc : R.string.cc_group_space_sort_asc);
    }

    public void setDeleteView(boolean visible) {
        deleted.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDeleteViewText(ArticleStatus status) {
        // Only ARTICLE_REMOVE gets the removed text. ARTICLE_DELETE and null get the deleted text.
        deleted.setText(status == ArticleStatus.ARTICLE_REMOVE ? R.string.cc_group_space_article_removed
                : R.string.cc_group_space_article_deleted);
    }

    public void setOriginaTitle(String title) {
        show(original, title);
        // The link copies the title's visibility, so it must be read after show has run. Both
        // views hide together on an empty title.
        originalGoto.setVisibility(original.getVisibility());
    }

    public void setOriginaTitleAndAssignmentDrawable(String title) {
        // An empty or null title passes through unchanged, so both views hide. Any other title is
        // wrapped in the assignment mark string.
        setOriginaTitle(TextUtils.isEmpty(title) ? title : getContext().getString(R.string.cc_group_space_assignment_mark, title));
    }

    /** The link to the original: 1 a post, 2 an assignment. */
    public void setOriginaCheckText(int type) {
        // Any value other than 2, not just 1, gets the post text.
        originalGoto.setText(type == 2 ? R.string.cc_group_space_check_assignment : R.string.cc_group_space_check_post);
    }

    public void setReplyCount(int count, int type) {
        replyCount.setText(getContext().getString(R.string.cc_group_space_reply_count, count));
    }

    public void setEditDate(String date) {
        // An empty or null date passes through and hides the view. Any other date is wrapped in
        // the edit-date string.
        show(editDate, TextUtils.isEmpty(date) ? date : getContext().getString(R.string.cc_group_space_edit_date, date));
    }

    public void setContent(String html) {
        // HTML is parsed only when it is non-empty. Otherwise the content view hides.
        show(content, TextUtils.isEmpty(html) ? html : Html.fromHtml(html));
    }

    /** The pay preview from the brief's JSON; none when it reads as no brief. */
    public void setPayView(String preview) {
        BriefVO brief = JsonParser.fromJson(preview, BriefVO.class);
        payArea.setVisibility(brief == null ? GONE : VISIBLE);
        // The pay layout receives the brief even when it is null. This view is its image listener,
        // so image taps arrive in onImageClick.
        pay.setDataAndShowText(brief, new BriefDetailStrategy(getContext()), this);
    }

    @Override
    public void onImageClick(GridDisplayLayout.GridImageItemView itemView, BriefImageItemVO image) {
        // Loads the tapped image's source into the tapped grid item's own image view.
        ImageLoader2.loadImage(itemView.getImageView(), image.getSrc());
    }

    @Override
    public void onGridItemClick(GridDisplayLayout.GridImageItemView itemView, int totalCount, int index) {
    }

    public void setReplyHeadStatus(boolean visible) {
        replyHead.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setReplyHeadText(String text) {
        replyHead.setText(text);
    }
}
