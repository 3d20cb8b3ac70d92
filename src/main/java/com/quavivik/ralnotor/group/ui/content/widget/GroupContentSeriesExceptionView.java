/*
 * Turns a list's load status into a line of text and, only for the error status, into a retry
 * button. The status is kept so the click can check it. A tip passed to bindStatusData replaces
 * the text, so it must come after setGroupContentSeriesStatus, which would overwrite it.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;

/**
 * A list's status line: loading, no more, empty or failed; a tap on a failed one retries.
 */
public class GroupContentSeriesExceptionView extends TextView {
    private GroupContentSeriesStatus status;
    private LoadMoreFooterView.RetryListener retryListener;

    public GroupContentSeriesExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in any other status, or with no listener set, are ignored.
                if (status == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR && retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setGroupContentSeriesStatus(GroupContentSeriesStatus status) {
        this.status = status;
        if (status == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING) {
            setText(R.string.cc_group_content_status_loading);
        } else if (status == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_EMPTY) {
            setText(R.string.cc_group_content_status_empty);
        } else if (status == GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR) {
            setText(R.string.cc_group_content_status_error);
        } else {
            setText(R.string.cc_group_content_status_no_more);
        }
    }

    /** A tip of the status to show instead of the status' own text, if any. */
    public void bindStatusData(String tip) {
        // A null tip leaves the status text as it is.
        if (tip != null) {
            setText(tip);
        }
    }

    public void setOnRetryListener(LoadMoreFooterView.RetryListener listener) {
        retryListener = listener;
    }
}
