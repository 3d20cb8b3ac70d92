/*
 * Renders the full-height error row of the group course list. The delegate claims LoadErrorBean
 * items, inflates the course error layout and sizes its error area from the screen height. It puts
 * the status view into its error state and passes retry taps to a ContentGroupClickListener. The
 * adapter picks the delegate through isForViewType, then calls onCreateViewHolder and
 * onBindViewHolder. One listener field serves every bound row, and setListener can change it at
 * any time.
 */
package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentSeriesExceptionView;

import java.util.List;

import o.ContentGroupClickListener;
import o.ExpandableGroupBean;
import o.ItemViewHolder;
import o.LoadErrorBean;
import o.ScreenUtils;

/**
 * 群课程页面的错误提示Item的Delegate
 */

public class GroupContentItemCourseErrorDelegate extends GroupContentBaseItemDelegate {
    /**
     * 点击监听器
     */
    private ContentGroupClickListener listener;

    /**
     * 初始化
     *
     * @param context
     */
    public GroupContentItemCourseErrorDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(@NonNull Object item, int position) {
        // The cast requires every item offered to this delegate to be an ExpandableGroupBean; any
        // other type throws ClassCastException before the type test runs.
        return isErrorItem((ExpandableGroupBean) item, position);
    }

    /**
     * Only the item's type decides the match; position is ignored, and the method is protected so
     * a subclass can narrow the test.
     */
    protected boolean isErrorItem(@NonNull ExpandableGroupBean item, int position) {
        return item instanceof LoadErrorBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout parameters are still applied.
        return new ErrorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_course_error, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindErrorItem((ExpandableGroupBean) item, position, holder, payloads);
    }

    protected void bindErrorItem(@NonNull ExpandableGroupBean item, int position, @NonNull RecyclerView.ViewHolder vh, @NonNull List<Object> payloads) {
        // The holder cast, and the LoadErrorBean cast below, hold only because isErrorItem matched
        // the item and onCreateViewHolder built an ErrorViewHolder.
        ErrorViewHolder holder = (ErrorViewHolder) vh;
        // 错误区域高度为屏幕高度减去顶部偏移，偏移量取决于错误项的页面类型
        if (needsLargeOffset(((LoadErrorBean) item).getPageType())) {
            // Example: if getScreenSize returns a y of 1920 and dpToPx returns 810 for 270, the
            // error area is set to 1110 pixels tall; the else branch subtracts the 122 offset
            // instead.
            holder.errorLayout.getLayoutParams().height = ScreenUtils.getScreenSize(context).y - ScreenUtils.dpToPx(context, 270.0f);
        } else {
            holder.errorLayout.getLayoutParams().height = ScreenUtils.getScreenSize(context).y - ScreenUtils.dpToPx(context, 122.0f);
        }
        holder.statusView.setGroupContentSeriesStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR);
        // The callback reads the listener field when tapped, not when bound, so a listener set
        // after binding still gets the tap, and with no listener the tap does nothing.
        holder.statusView.setOnRetryListener(new LoadMoreFooterView.RetryListener() {
            @Override
            public void onRetry() {
                if (listener != null) {
                    listener.onRetryClicked();
                }
            }
        });
    }

    public void setListener(ContentGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the status view and the error layout once per inflated row, so rebinding a recycled
     * row does not search the hierarchy again.
     */
    class ErrorViewHolder extends ItemViewHolder {
        /**
         * 错误展示View
         */
        private GroupContentSeriesExceptionView statusView;

        /**
         * 错误Layout
         */
        private RelativeLayout errorLayout;

        ErrorViewHolder(View itemView) {
            super(itemView);
            statusView = (GroupContentSeriesExceptionView) itemView.findViewById(R.id.cc_group_content_course_status);
            errorLayout = (RelativeLayout) itemView.findViewById(R.id.cc_group_content_course_error_layout);
        }
    }
}
