/*
 * Renders the status row of the series list for SeriesStatusBean items. The bean supplies both the
 * status data and the status that the exception view shows, so one layout covers whatever status
 * the bean carries. A retry tap on that view is passed to the ContentActionListener as a load-more
 * retry. The listener sits in one field shared by all rows and is read only when a tap happens.
 */
package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.core.widget.LoadMoreFooterView;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentSeriesExceptionView;

import java.util.List;

import o.ContentActionListener;
import o.ExpandableGroupBean;
import o.ItemViewHolder;
import o.SeriesStatusBean;

/**
 * 群课程加载提示Delegate
 */

public class GroupContentItemLoadMoreDelegate extends GroupContentBaseItemDelegate {

    /**
     * 群课程点击事件的监听器
     */
    private ContentActionListener listener;

    public GroupContentItemLoadMoreDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(@NonNull Object item, int position) {
        return isLoadMoreItem((ExpandableGroupBean) item, position);
    }

    protected boolean isLoadMoreItem(@NonNull ExpandableGroupBean item, int position) {
        // Position is ignored; any SeriesStatusBean, wherever it sits in the list, is handled
        // here.
        return item instanceof SeriesStatusBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The status shown is not fixed by this layout; it is set from the bean on every bind.
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_series_empty, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindLoadMoreItem((ExpandableGroupBean) item, position, holder, payloads);
    }

    protected void bindLoadMoreItem(@NonNull ExpandableGroupBean item, int position, @NonNull RecyclerView.ViewHolder vh, @NonNull List<Object> payloads) {
        // Both casts are valid only because isLoadMoreItem matched the item and onCreateViewHolder
        // built an EmptyViewHolder.
        SeriesStatusBean bean = (SeriesStatusBean) item;
        EmptyViewHolder holder = (EmptyViewHolder) vh;
        // Status data and status are both set on every bind, so a recycled row never keeps the
        // state of the bean it showed before.
        holder.exceptionView.bindStatusData(bean.getStatusData());
        holder.exceptionView.setGroupContentSeriesStatus(bean.getStatus());
        holder.exceptionView.setOnRetryListener(new LoadMoreFooterView.RetryListener() {
            @Override
            public void onRetry() {
                // Null-checked at tap time, so taps made before setListener is called are dropped
                // rather than failing.
                if (listener != null) {
                    listener.onLoadMoreRetry();
                }
            }
        });
    }

    public void setListener(ContentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the exception view found in the inflated layout, so binding does not repeat the
     * lookup.
     */
    class EmptyViewHolder extends ItemViewHolder {
        /**
         * 状态展示View
         */
        private GroupContentSeriesExceptionView exceptionView;

        EmptyViewHolder(View itemView) {
            super(itemView);
            exceptionView = (GroupContentSeriesExceptionView) itemView.findViewById(R.id.cc_group_content_series_status);
        }
    }
}
