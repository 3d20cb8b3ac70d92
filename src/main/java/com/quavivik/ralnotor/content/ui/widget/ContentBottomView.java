/*
 * Draws the course page's bottom bar and forwards its taps to one OnBottomClickListener.
 * setContentBottomViewState chooses between the action row and the offer banner and decides which
 * buttons show; the reverse, evaluate and download setters change button text and enablement. The
 * stored view and evaluate states decide what the group button calls and what the query methods
 * answer. toggle flips expandMode, showing the banner subtitle when it is 0, and reset returns the
 * states and labels to their initial values; after release, taps are ignored.
 */
package com.quavivik.ralnotor.content.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.constant.ContentBottomState;
import com.quavivik.ralnotor.content.object.BannerInfoVO;

/**
 * The course page's bottom bar. A forecast offers the group and reserving; a review offers the
 * group (its more page for the creator), rating, downloading and more; without permission it shows
 * the group's offer, which a swipe expands (mode 1) or folds (mode 0).
 */
public class ContentBottomView extends FrameLayout implements View.OnClickListener {

    public interface OnBottomClickListener {
        void onGoIntoGroupClick();

        void onMoreGroupClick();

        void onCommentClick();

        void onCacheClick();

        void onMoreActionClick();

        void onReverseClick();

        void onJoinGroupClick();

        void onTeacherCardClick();
    }

    private final View actionsLayout;
    private final TextView groupButton;
    private final TextView reverseButton;
    private final TextView evaluateButton;
    private final TextView cacheButton;
    private final View moreButton;
    private final View bannerLayout;
    private final TextView bannerTitle;
    private final TextView bannerSubTitle;
    private final TextView joinButton;
    private View animatorView;
    private OnBottomClickListener listener;
    /**
     * Holds the last code passed to setContentBottomViewState; reset puts it back to -1.
     */
    private int viewState = -1;
    private int reverseState = ContentBottomState.REVERSE_BTN_STATE_INITIAL.getCode();
    private int evaluateState = ContentBottomState.EVALUATE_BTN_STATE_INITIAL.getCode();
    /**
     * 1 hides the banner subtitle and 0 shows it; toggle flips between them and reset returns to
     * 1.
     */
    private int expandMode = 1;

    public ContentBottomView(Context context) {
        this(context, null);
    }

    public ContentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views to this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.cc_content_bottom_view, this);
        actionsLayout = findViewById(R.id.content_bottom_actions);
        groupButton = findViewById(R.id.content_bottom_group);
        reverseButton = findViewById(R.id.content_bottom_reverse);
        evaluateButton = findViewById(R.id.content_bottom_evaluate);
        cacheButton = findViewById(R.id.content_bottom_cache);
        moreButton = findViewById(R.id.content_bottom_more);
        bannerLayout = findViewById(R.id.content_bottom_banner);
        bannerTitle = findViewById(R.id.content_bottom_banner_title);
        bannerSubTitle = findViewById(R.id.content_bottom_banner_subtitle);
        joinButton = findViewById(R.id.content_bottom_join);
        // The banner title is clickable too; a tap on it reaches onTeacherCardClick.
        for (View v : new View[]{groupButton, reverseButton, evaluateButton, cacheButton, moreButton, joinButton, bannerTitle}) {
            v.setOnClickListener(this);
        }
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        this.listener = listener;
    }

    /** The layout that slides with the bar when the offer expands or folds. */
    public void setAnimatorView(View view) {
        this.animatorView = view;
    }

    public int getViewState() {
        return viewState;
    }

    public int getExpandMode() {
        return expandMode;
    }

    public void setContentBottomViewState(int state) {
        viewState = state;
        // Without permission only the banner shows; in every other state the action row shows.
        boolean noPermission = state == ContentBottomState.VIEW_STATE_NO_PERMISSION.getCode();
        bannerLayout.setVisibility(noPermission ? VISIBLE : GONE);
        actionsLayout.setVisibility(noPermission ? GONE : VISIBLE);
        boolean forecast = state == ContentBottomState.VIEW_STATE_VISITOR_FORECAST.getCode();
        boolean creator = state == ContentBottomState.VIEW_STATE_CREATOR_REVIEW.getCode();
        // Only the creator's review state labels the group button as the more page, matching
        // onClick's choice of onMoreGroupClick.
        groupButton.setText(creator ? R.string.cc_content_bottom_more_group : R.string.cc_content_bottom_group);
        // A forecast shows reserving and hides rating, downloading and more; every other state
        // does the reverse.
        reverseButton.setVisibility(forecast ? VISIBLE : GONE);
        evaluateButton.setVisibility(forecast ? GONE : VISIBLE);
        cacheButton.setVisibility(forecast ? GONE : VISIBLE);
        moreButton.setVisibility(forecast ? GONE : VISIBLE);
    }

    public void setBannerInfo(BannerInfoVO banner) {
        bannerTitle.setText(banner.getTitle());
        bannerSubTitle.setText(banner.getSubTitle());
        // A null button text keeps the join button's current label.
        if (banner.getButtonText() != null) {
            joinButton.setText(banner.getButtonText());
        }
    }

    public void setReverseState(int state) {
        reverseState = state;
        // Codes other than subscribed, expired and more, including initial and invalid, show the
        // free order label.
        if (state == ContentBottomState.REVERSE_BTN_STATE_SUBSCRIBED.getCode()) {
            reverseButton.setText(R.string.cc_content_ordered);
        } else if (state == ContentBottomState.REVERSE_BTN_STATE_EXPIRED.getCode()) {
            reverseButton.setText(R.string.cc_content_bottom_expired);
        } else if (state == ContentBottomState.REVERSE_BTN_STATE_MORE.getCode()) {
            reverseButton.setText(R.string.cc_content_bottom_more);
        } else {
            reverseButton.setText(R.string.cc_content_free_order);
        }
        // The button is disabled only for expired and invalid; invalid, for example, shows the
        // free order label but cannot be tapped.
        reverseButton.setEnabled(state != ContentBottomState.REVERSE_BTN_STATE_EXPIRED.getCode()
                && state != ContentBottomState.REVERSE_BTN_STATE_INVALID.getCode());
    }

    public void setEvaluateState(int state) {
        evaluateState = state;
        // Only the evaluated state changes the label; every other code shows the rate label.
        evaluateButton.setText(state == ContentBottomState.EVALUATE_BTN_STATE_EVALUATED.getCode()
                ? R.string.cc_content_bottom_evaluated : R.string.cc_content_evaluate);
    }

    public void setDownloadState(int state) {
        if (state == ContentBottomState.DOWNLOAD_BTN_STATE_DOWNLOADING.getCode()) {
            cacheButton.setText(R.string.cc_content_bottom_downloading);
        } else if (state == ContentBottomState.DOWNLOAD_BTN_STATE_DONE.getCode()) {
            cacheButton.setText(R.string.cc_content_bottom_downloaded);
        } else {
            cacheButton.setText(R.string.cc_content_bottom_download);
        }
    }

    /** Whether the watch condition for rating was reached (the rating page may open directly). */
    public boolean hasEvaluateCondition() {
        return evaluateState == ContentBottomState.EVALUATE_BTN_STATE_REACH_CONDITION.getCode();
    }

    /** The rating tip is hidden while the offer is expanded over the bar. */
    public boolean isEvaluateTipHidden() {
        // True only when the banner is showing and expandMode is 0, the expanded state with the
        // subtitle visible.
        return viewState == ContentBottomState.VIEW_STATE_NO_PERMISSION.getCode() && expandMode == 0;
    }

    /** Expands or folds the offer. */
    public void toggle() {
        expandMode = expandMode == 1 ? 0 : 1;
        bannerSubTitle.setVisibility(expandMode == 0 ? VISIBLE : GONE);
        if (animatorView != null) {
            // Asks the attached view to lay out again after the subtitle changes; with none set,
            // only the bar itself changes.
            animatorView.requestLayout();
        }
    }

    public void reset() {
        // Only the stored view state is cleared; the visibility chosen by
        // setContentBottomViewState stays until it is called again.
        viewState = -1;
        expandMode = 1;
        bannerSubTitle.setVisibility(GONE);
        // The setters run with the initial codes so the labels return too, not just the stored
        // states.
        setReverseState(ContentBottomState.REVERSE_BTN_STATE_INITIAL.getCode());
        setEvaluateState(ContentBottomState.EVALUATE_BTN_STATE_INITIAL.getCode());
        setDownloadState(ContentBottomState.DOWNLOAD_BTN_STATE_INITIAL.getCode());
    }

    public void release() {
        // Dropping the listener makes onClick return early, so later taps do nothing and the view
        // no longer holds the listener.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The stored view state is read at tap time, so a state change between binding and tapping
        // changes which callback runs.
        if (v == groupButton) {
            if (viewState == ContentBottomState.VIEW_STATE_CREATOR_REVIEW.getCode()) {
                listener.onMoreGroupClick();
            } else {
                listener.onGoIntoGroupClick();
            }
        } else if (v == reverseButton) {
            listener.onReverseClick();
        } else if (v == evaluateButton) {
            listener.onCommentClick();
        } else if (v == cacheButton) {
            listener.onCacheClick();
        } else if (v == moreButton) {
            listener.onMoreActionClick();
        } else if (v == joinButton) {
            listener.onJoinGroupClick();
        } else if (v == bannerTitle) {
            listener.onTeacherCardClick();
        }
    }
}
