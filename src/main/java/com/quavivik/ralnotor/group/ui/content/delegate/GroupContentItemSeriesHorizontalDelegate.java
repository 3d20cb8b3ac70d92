/*
 * Draws a RecommendBean row as a horizontal strip of chips, one per program in the bean, and
 * rebuilds the strip on every bind. What a chip's click does depends on whether the chip matched
 * the bean's selected id when it was bound. The selected chip reports to the child listener. Any
 * other chip reports to the expand listener and then to the series listener with a point on
 * screen. The more button reports to the more listener. All four listeners are set by the host and
 * may be null, in which case that call is skipped.
 */
package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;

import java.util.List;

import o.ContentChildListener;
import o.ContentExpandListener;
import o.ContentMoreListener;
import o.ExpandableGroupBean;
import o.ItemViewHolder;
import o.RecommendBean;

/**
 * The group's series side by side. Picking another series shows its units below (the row's place on
 * screen goes with it); picking the shown one loads it again; "all" switches to the list of all
 * series.
 */
public class GroupContentItemSeriesHorizontalDelegate extends GroupContentBaseItemDelegate {
    private SeriesListener seriesListener;
    private ContentExpandListener expandListener;
    private ContentChildListener childListener;
    private ContentMoreListener moreListener;

    public GroupContentItemSeriesHorizontalDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(@NonNull Object item, int position) {
        // Every RecommendBean is claimed by this delegate, whatever its position.
        return item instanceof RecommendBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_series_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object item, int position, @NonNull final RecyclerView.ViewHolder holder, @NonNull List payloads) {
        final RecommendBean bean = (RecommendBean) item;
        LinearLayout container = holder.itemView.findViewById(R.id.cc_group_content_series_container);
        // Chips from an earlier bind are removed first, since a recycled holder still holds its
        // old children.
        container.removeAllViews();
        // A null program list leaves the strip empty, but the more button below is still bound.
        if (bean.getPrograms() != null) {
            for (final GroupProgramItemVo series : bean.getPrograms()) {
                TextView chip = (TextView) LayoutInflater.from(context).inflate(R.layout.cc_group_item_content_series_chip, container, false);
                chip.setText(series.getSeriesName());
                // selected is captured at bind time, and the click keeps using it until the row is
                // bound again, even if the bean's selected id changes in the meantime.
                final boolean selected = series.getSeriesId() == bean.getSelectedId();
                chip.setSelected(selected);
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selected) {
                            if (childListener != null) {
                                childListener.onSeriesClicked(series.getSeriesId());
                            }
                            return;
                        }
                        if (expandListener != null) {
                            expandListener.onSeriesExpandChanged(series.getSeriesId(), true);
                        }
                        if (seriesListener != null) {
                            // The point is the row's top-left on screen moved down by the row's
                            // height, which marks its bottom-left corner. For example, a row at
                            // (0, 400) that is 120 px tall gives (0, 520).
                            int[] location = new int[2];
                            holder.itemView.getLocationOnScreen(location);
                            location[1] += holder.itemView.getHeight();
                            seriesListener.onSeriesPositionChanged(series.getSeriesId(), location);
                        }
                    }
                });
                container.addView(chip);
            }
        }
        View more = holder.itemView.findViewById(R.id.cc_group_content_series_more);
        // The more button is hidden, not removed, when the bean has no more; its click listener is
        // set either way.
        more.setVisibility(bean.isHasMore() ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onSlideSwitchCourse();
                }
            }
        });
    }

    public void setSeriesListener(SeriesListener seriesListener) {
        this.seriesListener = seriesListener;
    }

    public void setExpandListener(ContentExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setChildListener(ContentChildListener childListener) {
        this.childListener = childListener;
    }

    public void setMoreListener(ContentMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Another series picked: its id and where the series row ends on screen (x, y).
     */
    public interface SeriesListener {
        void onSeriesPositionChanged(long seriesId, int[] positions);
    }
}
