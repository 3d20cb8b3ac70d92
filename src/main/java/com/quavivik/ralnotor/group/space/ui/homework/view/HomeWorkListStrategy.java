/*
 * Lays out the completed-homework avatar strip for HomeWorkHeadView's grid adapter. It caps the
 * strip at six items, overlaps each avatar after the first with a negative left margin, and raises
 * earlier avatars above later ones, so the strip reads as a stacked row.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;

import o.DensityUtils;
import o.GridLayoutStrategy;

public class HomeWorkListStrategy extends GridLayoutStrategy {

    /**
     * 作业列表最大显示的个数
     */
    private static final int MAX_COUNT = 6;
    /**
     * Negative, in dp; it pulls each avatar after the first leftward over its neighbour.
     */
    private static final int ITEM_MARGIN = -8;

    /**
     * Used only for dp conversion; createItemView inflates with its own context parameter.
     */
    private Context context;

    public HomeWorkListStrategy(final Context context) {
        this.context = context;
    }

    @Override
    public LinearLayout.LayoutParams getItemLayoutParams(int totalCount, int position) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        if (position != 0) {
            param.leftMargin = DensityUtils.dpToPx(context, ITEM_MARGIN);
        }

        return param;
    }

    @Override
    public GridDisplayLayout.GridImageItemView createItemView(Context context, int position) {
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.cc_group_space_home_work_list_view, null);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
        // Z is 6 minus the position: position 0 gets 6 and position 5 gets 1, so each avatar sits
        // above the one that overlaps it.
        ViewCompat.setZ(itemView, getMaxCount() - position);
        return new GridDisplayLayout.GridImageItemView(itemView, imageView, null);
    }

    @Override
    public int getMaxCount() {
        return MAX_COUNT;
    }
}
