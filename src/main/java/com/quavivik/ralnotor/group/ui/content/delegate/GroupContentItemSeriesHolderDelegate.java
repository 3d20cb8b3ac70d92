/*
 * Turns SpacerBean items into placeholder rows that separate series cards in the group content
 * list. The delegate matches by type and inflates a holder layout. On each bind it sets the
 * placeholder's height to the value the bean carries, so the data decides the gap and the layout
 * does not.
 */
package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;

import java.util.List;

import o.ExpandableGroupBean;
import o.ItemViewHolder;
import o.SpacerBean;

/**
 * 系列课之间的间隔View,占位View
 */

public class GroupContentItemSeriesHolderDelegate extends GroupContentBaseItemDelegate {

    /**
     * 初始化
     *
     * @param context
     */
    public GroupContentItemSeriesHolderDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(@NonNull Object item, int position) {
        // The cast requires every item offered here to be an ExpandableGroupBean, otherwise
        // ClassCastException is thrown.
        return isSeriesHolderItem((ExpandableGroupBean) item, position);
    }

    protected boolean isSeriesHolderItem(@NonNull ExpandableGroupBean item, int position) {
        // Only the item's type decides the match; position is ignored.
        return item instanceof SpacerBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new SeriesHolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_series_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindSeriesHolderItem((ExpandableGroupBean) item, position, holder, payloads);
    }

    protected void bindSeriesHolderItem(@NonNull ExpandableGroupBean item, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // These casts are valid only because isSeriesHolderItem accepted the item and
        // onCreateViewHolder built a SeriesHolderViewHolder.
        SpacerBean bean = (SpacerBean) item;
        SeriesHolderViewHolder holder = (SeriesHolderViewHolder) viewHolder;

        // This cast requires the placeholder's parent in the holder layout to be a LinearLayout;
        // any other parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.holderView.getLayoutParams();
        // The value is used directly as the pixel height; for example, a bean height of 24 gives a
        // 24-pixel gap, and the height is reset on every bind so a recycled row never keeps an
        // earlier spacer's height.
        layoutParams.height = bean.getHeight();
        // Setting the params back through setLayoutParams requests a new layout, so the new height
        // takes effect on a row that has already been laid out.
        holder.holderView.setLayoutParams(layoutParams);
    }

    /**
     * Caches the placeholder view whose height binding changes, found once per inflated row.
     */
    class SeriesHolderViewHolder extends ItemViewHolder {

        /**
         * 占位View
         */
        private View holderView;


        SeriesHolderViewHolder(View itemView) {
            super(itemView);
            holderView = (View) itemView.findViewById(R.id.cc_group_content_item_series_holder);
        }
    }
}
