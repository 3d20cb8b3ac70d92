/*
 * Adapter delegate for list items that are GroupInfoBean instances, drawing a program-count header
 * with a sort toggle and a batch-cache button. isForViewType selects these items,
 * onCreateViewHolder inflates the row, and onBindViewHolder casts and forwards to
 * bindCountSortItem, which wires the click handlers for the bound item. Sort-icon taps are only
 * tracked and reported to the listener set with setListener; the delegate itself changes no sort
 * state. Cache taps check the network and login before asking BatchCacheService to cache the menu
 * in the item's current order.
 */
package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;

import java.util.List;

import o.ContentUtils;
import o.ItemViewHolder;
import o.ExpandableGroupBean;
import o.ShareUrlProvider;
import o.GroupInfoBean;
import o.EventTracker2;
import o.AccountSdk;
import util.ClickUtils;
import o.ToastUtils;
import o.ServiceLocator2;
import o.CountFormatter;
import o.BatchCacheService;

public class GroupContentItemCountSortDelegate extends GroupContentBaseItemDelegate {

    /**
     * Optional; while it is null, sort taps are still tracked but are reported to nobody.
     */
    private ShareUrlProvider listener;

    @Override
    public boolean isForViewType(@NonNull Object item, int position) {
        return isCountSortItem((ExpandableGroupBean) item, position);
    }

    @Override
    public void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindCountSortItem((ExpandableGroupBean) item, position, holder, payloads);
    }

    public GroupContentItemCountSortDelegate(Context context) {
        super(context);
    }

    /**
     * Only the bean type matters here; the index is ignored.
     */
    protected boolean isCountSortItem(@NonNull ExpandableGroupBean bean, int index) {
        return bean instanceof GroupInfoBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new CountSortViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_count_sort, parent, false));
    }

    protected void bindCountSortItem(@NonNull ExpandableGroupBean bean, int index,
                                     @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        final GroupInfoBean item = (GroupInfoBean) bean;
        CountSortViewHolder vh = (CountSortViewHolder) holder;
        // A hidden count swaps the count holder for the indicator, so the two views always have
        // opposite visibility.
        vh.countIndicator.setVisibility(item.isCountHidden() ? View.VISIBLE : View.GONE);
        vh.countHolder.setVisibility(item.isCountHidden() ? View.GONE : View.VISIBLE);

        // Rows with a count of 0 or less hide the whole sort area, and no click listeners are set
        // for them in this bind.
        if (item.getCount() > 0) {
            vh.sortLayout.setVisibility(View.VISIBLE);
            // The sort image is selected exactly when the item is in descending order.
            vh.sortImage.setSelected(item.isSortDesc());
            vh.countText.setText(getContext().getString(R.string.cc_group_content_program_count_format,
                    CountFormatter.formatCount(context, item.getCount())));
            // The listener captures the item bound now, so the tracked values describe the order
            // as it was before the toggle.
            vh.sortImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    trackGroupSwitchOrder(item.getGroupId(), item.isSortDesc(), item.getMenuId());
                    if (listener != null) {
                        listener.onRecentToggleClicked();
                    }
                }
            });

            // isCached decides both the icon and text color here and what a tap on the cache
            // button does below.
            if (item.isCached()) {
                vh.cacheImage.setImageResource(R.drawable.cc_group_content_program_cache_enable);
                vh.cacheText.setTextColor(getContext().getColor(R.color.cc_group_text_color_three));
            } else {
                vh.cacheImage.setImageResource(R.drawable.cc_group_content_program_cache_disable);
                vh.cacheText.setTextColor(getContext().getColor(R.color.cc_group_cache_disable));
            }

            vh.cacheLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // Order matters: the tap is tracked first, then a missing network shows a
                    // toast and a logged-out user is sent to login, each returning without
                    // caching, so the user has to tap again after logging in.
                    if (item.isCached()) {
                        trackBatchCaching(item.getGroupId());
                        if (!ContentUtils.isNetworkAvailable(context)) {
                            ToastUtils.show(context, R.string.cc_pubres_network_error_tip);
                            return;
                        }

                        if (!AccountSdk.getInstance().isLoggedIn()) {
                            AccountSdk.getInstance().login(context, false, null);
                            return;
                        }

                        BatchCacheService service = ServiceLocator2.getInstance().getService(BatchCacheService.class);
                        if (service != null) {
                            // The order argument is 0 for descending and 1 otherwise; a null
                            // service skips caching with no message.
                            service.startBatchCache(context, item.getMenuId(), item.isSortDesc() ? 0 : 1, true);
                        }
                    } else {
                        // Items that do not allow caching only show a toast.
                        ToastUtils.show(context, R.string.cc_core_program_content_disable_cache);
                    }
                }
            });
        } else {
            vh.sortLayout.setVisibility(View.GONE);
        }
    }

    public void setListener(ShareUrlProvider listener) {
        this.listener = listener;
    }

    private void trackGroupSwitchOrder(long groupId, boolean sortDesc, long menuId) {
        EventTracker2.Event builder = EventTracker2.getInstance().begin(context, "group_switch_order")
                .put("userid", AccountSdk.getInstance().getUserId())
                .put("source", "android")
                .put("groupid", groupId)
                .put("type", (sortDesc ? "asc" : "desc"));

        // menuid is attached only for positive menu ids; a menu id of 0 or below leaves it out of
        // the event.
        if (menuId > 0) {
            builder.put("menuid", menuId);
        }

        builder.commit();
    }

    private void trackBatchCaching(long groupId) {
        EventTracker2.getInstance().begin(context, "BatchCaching_FromGroup")
                .put("userid", AccountSdk.getInstance().getUserId())
                .put("groupid", groupId)
                .commit();
    }

    /**
     * Holds the row's views, found once per inflation, so rebinding only updates their state.
     */
    class CountSortViewHolder extends ItemViewHolder {

        private RelativeLayout sortLayout;
        private TextView countText;
        private ImageView sortImage;
        private View countHolder;
        private ImageView countIndicator;

        private ImageView cacheImage;
        private TextView cacheText;

        private LinearLayout cacheLayout;

        CountSortViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.cc_group_content_program_count);
            cacheImage = itemView.findViewById(R.id.cc_group_content_program_cache_image);

            sortImage = itemView.findViewById(R.id.cc_group_content_program_sort);
            countIndicator = itemView.findViewById(R.id.cc_group_content_program_count_indicator);
            countHolder = itemView.findViewById(R.id.cc_group_content_program_count_holder);
            sortLayout = itemView.findViewById(R.id.cc_group_content_count_sort_layout);
            cacheLayout = itemView.findViewById(R.id.cc_group_content_program_cache);
            cacheText = itemView.findViewById(R.id.cc_group_content_program_cache_text);
        }
    }
}
