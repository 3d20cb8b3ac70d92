/*
 * Shows a static loading row for LoadingBean items in the group course list. Matching, inflation
 * and binding follow the same delegate pattern as the other content rows, but binding changes
 * nothing.
 */
package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;

import java.util.List;

import o.ExpandableGroupBean;
import o.ItemViewHolder;
import o.LoadingBean;

/**
 * 课程首页Loading属性的ItemDelegate
 */

public class GroupContentItemCourseLoadingDelegate extends GroupContentBaseItemDelegate {

    public GroupContentItemCourseLoadingDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(@NonNull Object item, int position) {
        // The cast requires every item offered here to be an ExpandableGroupBean, otherwise
        // ClassCastException is thrown.
        return isLoadingItem((ExpandableGroupBean) item, position);
    }

    protected boolean isLoadingItem(@NonNull ExpandableGroupBean item, int position) {
        // Only the item's type is checked; position is ignored.
        return item instanceof LoadingBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // A plain ItemViewHolder is enough because no view in this layout is updated after
        // inflation.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_course_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindLoadingItem((ExpandableGroupBean) item, position, holder, payloads);
    }

    /**
     * Left empty, so the inflated layout is shown as is; a subclass can override this protected
     * hook to change it per item.
     */
    protected void bindLoadingItem(@NonNull ExpandableGroupBean item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }

}
