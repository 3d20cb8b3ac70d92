/*
 * Shows the state of a list's load-more footer with three children of one inflated layout: an
 * animated loading image, a no-more image and a retry view. setFooterStatus shows at most one of
 * them at a time and starts or stops the animation to match. The noMoreHidden flag can keep the
 * no-more image hidden even in the NO_MORE state. Taps on the retry view go to whichever
 * RetryListener is set at tap time.
 */
package com.quavivik.ralnotor.core.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.core.R;

public class LoadMoreFooterView extends FrameLayout {
    private ImageView loadingBar;
    private ImageView noMoreView;
    private View retryView;
    private AnimationDrawable loadingAnimation;

    private RetryListener retryListener;

    private boolean noMoreHidden = false;

    public LoadMoreFooterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public LoadMoreFooterView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context ctx) {
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.cc_core_load_more_footer, null);
        loadingBar = (ImageView) contentView.findViewById(R.id.loading_bar);
        noMoreView = (ImageView) contentView.findViewById(R.id.no_more);
        retryView = contentView.findViewById(R.id.retry);

        // The loading image's drawable must be an AnimationDrawable, or this cast fails while the
        // view is built. The reference is kept so that status changes can start and stop it.
        loadingAnimation = (AnimationDrawable) loadingBar.getDrawable();

        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });

        // The content fills the footer's width and wraps its height.
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    /**
     * A null status matches no branch and leaves every child as it was.
     */
    public void setFooterStatus(LoadStatus status) {
        if (status == LoadStatus.LOADING) {
            loadingBar.setVisibility(VISIBLE);
            // The two other views are hidden so they never appear together with the running
            // loading image.
            loadingAnimation.start();

            noMoreView.setVisibility(GONE);
            retryView.setVisibility(GONE);
        } else if (status == LoadStatus.RETRY) {
            loadingBar.setVisibility(GONE);
            // The animation is stopped whenever the loading image is hidden, so it does not keep
            // running while invisible.
            loadingAnimation.stop();

            noMoreView.setVisibility(GONE);
            retryView.setVisibility(VISIBLE);
        } else if (status == LoadStatus.NO_MORE) {
            loadingBar.setVisibility(GONE);
            loadingAnimation.stop();

            // Example: after setNoMoreHidden(true), NO_MORE leaves all three children gone.
            noMoreView.setVisibility(noMoreHidden ? GONE : VISIBLE);
            retryView.setVisibility(GONE);
        }
    }

    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * The flag is kept for later NO_MORE states and also applied to the image at once, unless the
     * loading or retry view is shown.
     */
    public void setNoMoreHidden(boolean hidden) {
        this.noMoreHidden = hidden;
        // Example: while loading, otherShown is true, so setNoMoreHidden(false) keeps the image
        // gone. After NO_MORE, with nothing else visible, the same call shows it.
        boolean otherShown = loadingBar.getVisibility() == VISIBLE || retryView.getVisibility() == VISIBLE;
        noMoreView.setVisibility(hidden || otherShown ? GONE : VISIBLE);
    }

    public interface RetryListener {
        void onRetry();
    }

    public enum LoadStatus {
        NO_MORE,
        RETRY,
        LOADING,
    }
}
