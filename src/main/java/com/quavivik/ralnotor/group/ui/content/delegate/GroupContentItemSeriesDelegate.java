/*
 * Renders one series-course card of the group content list for SingleSeriesBean items. Binding
 * fills the cover, title, pinned marker, creator name and video count from the bean's
 * GroupProgramItemVo. When that object is null, binding resets the card instead. A tap on the card
 * is debounced, logged through trackClick, and then opens the series through a SeriesNavigator
 * looked up from ServiceLocator2. The view holder caches the six views that binding touches.
 */
package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;
import com.quavivik.ralnotor.imageloader.RequestOptionsConfig;

import java.util.List;

import o.AccountSdk;
import o.EventTracker2;
import util.ClickUtils;
import o.ExpandableGroupBean;
import o.ImageLoader2;
import o.ItemViewHolder;
import o.ScreenUtils;
import o.ServiceLocator2;
import o.SeriesNavigator;
import o.SingleSeriesBean;
import o.CountFormatter;

/**
 * 系列课的item展示Delegate
 */

public class GroupContentItemSeriesDelegate extends GroupContentBaseItemDelegate {


    /**
     * 初始化
     *
     * @param context
     */
    public GroupContentItemSeriesDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(@NonNull Object item, int position) {
        // The cast requires every item offered here to be an ExpandableGroupBean, otherwise
        // ClassCastException is thrown.
        return isSeriesItem((ExpandableGroupBean) item, position);
    }

    protected boolean isSeriesItem(@NonNull ExpandableGroupBean item, int position) {
        // Only the item's type decides the match; position is ignored.
        return item instanceof SingleSeriesBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new SeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_series, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindSeriesItem((ExpandableGroupBean) item, position, holder, payloads);
    }

    protected void bindSeriesItem(@NonNull ExpandableGroupBean item, int position, @NonNull RecyclerView.ViewHolder vh, @NonNull List<Object> payloads) {
        SingleSeriesBean itemBean = (SingleSeriesBean) item;
        // Declared final so the click listener below can capture it; each bind creates a listener
        // that captures the vo of that bind.
        final GroupProgramItemVo vo = itemBean.getSeries();
        SeriesViewHolder holder = (SeriesViewHolder) vh;
        // A null series clears the holder, so no cover, texts or click listener from a previous
        // item remain.
        if (vo == null) {
            holder.coverView.setImageResource(R.drawable.cc_core_default_holder_square_corner);
            holder.titleView.setText("");
            holder.nameView.setText("");
            holder.countView.setText("");
            holder.stickView.setVisibility(View.INVISIBLE);
            holder.itemLayout.setOnClickListener(null);
            return;
        }
        // The cover is loaded with all corners rounded by dpToPx of 4; the same square placeholder
        // drawable used in the null case is passed for both of the last two arguments.
        ImageLoader2.loadCornerImage(holder.coverView, vo.getCoverUrl(), ScreenUtils.dpToPx(this.context, 4.0f), RequestOptionsConfig.CCCornerType.ALL, R.drawable.cc_core_default_holder_square_corner, R.drawable.cc_core_default_holder_square_corner);

        holder.titleView.setText(vo.getSeriesName());

        // Both visibility states are set explicitly, so a recycled row that showed a pinned series
        // loses the marker for an unpinned one; INVISIBLE keeps the marker's space in the layout.
        holder.stickView.setVisibility(vo.isStick() ? View.VISIBLE : View.INVISIBLE);

        // Starts empty so that a series with no creator info clears the name left by the previous
        // item shown in this row.
        String name = "";
        if (vo.getCreateUserInfo() != null) {
            // The nickname is preferred; the user name is used when the nickname is null or empty,
            // as TextUtils.isEmpty checks both.
            name = !TextUtils.isEmpty(vo.getCreateUserInfo().getNickName()) ? vo.getCreateUserInfo().getNickName() : vo.getCreateUserInfo().getUserName();
        }
        holder.nameView.setText(name);

        // Example: a count of 12 shows the count format string filled with CountFormatter's text
        // for 12, while a count of 0, or a negative count, shows the fixed no-video string.
        if (vo.getVideoCount() > 0) {
            holder.countView.setText(getContext().getString(R.string.cc_group_content_program_count_format, CountFormatter.formatCount(this.context, vo.getVideoCount())));
        } else {
            holder.countView.setText(R.string.cc_group_content_series_no_video);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils.isFastDoubleClick reports as too quick return here, before
                // any tracking or navigation.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                // Tracking is sent before the navigator lookup, so the event is logged even when
                // no SeriesNavigator is registered and nothing opens.
                trackClick(vo.getGroupId(), vo.getSeriesId());

                SeriesNavigator navigator = ServiceLocator2.getInstance().getService(SeriesNavigator.class);
                // A missing service makes the tap do nothing further instead of throwing.
                if (navigator != null) {
                    navigator.openSeries(context, vo.getSeriesId());
                }
            }
        });
    }

    /**
     * Sends a group_course_lists_click event with the current user id, the source "android", the
     * group id, and the series id under the key menuid; for example, group 7 and series 42 are
     * sent as groupid 7 and menuid 42.
     */
    private void trackClick(long groupId, long seriesId) {
        EventTracker2.getInstance().event(context, "group_course_lists_click")
                .put("userid", AccountSdk.getInstance().getUserId())
                .put("source", "android")
                .put("groupid", groupId)
                .put("menuid", seriesId)
                .send();
    }

    /**
     * Caches the six views looked up once per inflated row, so binding a recycled row does no
     * hierarchy search.
     */
    class SeriesViewHolder extends ItemViewHolder {

        /**
         * 封面
         */
        private ImageView coverView;

        /**
         * 标题
         */
        private TextView titleView;

        /**
         * 数量
         */
        private TextView countView;

        /**
         * 姓名
         */
        private TextView nameView;

        /**
         * item
         */
        private RelativeLayout itemLayout;

        /**
         * 置顶标识
         */
        private ImageView stickView;


        SeriesViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cc_group_content_programme_cover);
            titleView = (TextView) itemView.findViewById(R.id.cc_group_content_programme_title);
            countView = (TextView) itemView.findViewById(R.id.cc_group_content_programme_count);
            nameView = (TextView) itemView.findViewById(R.id.cc_group_content_programme_name);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.cc_group_content_programme_layout);
            stickView = (ImageView) itemView.findViewById(R.id.cc_group_content_programme_stick);
        }
    }
}
