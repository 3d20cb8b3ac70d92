/*
 * Layout strategy for the image grid in the reply detail, allowing up to nine images. Full-type
 * images fill the width at 167dp. Other cells share the row width equally and get 5dp top and left
 * margins whatever their position. Types 2 and 4 get 147dp height, and every other non-full type
 * gets 96dp.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import o.DensityUtils;
import o.GridLayoutStrategy;

/**
 * 评论详情中九宫图策略
 *
 */
public class ReplyDetailItemStrategy extends GridLayoutStrategy {

    private static final int SPAN_COUNT = 9;

    private static final int DEFAULT_TYPE = 0;

    private static final int TYPE_FULL = 1;


    private Context context;

    private static final int IMAGE_HEIGHT = 96;

    private static final int SMALL_IMAGE_HEIGHT = 147;

    private static final int LARGE_IMAGE_HEIGHT = 167;

    private static final int MARGIN_DP = 5;

    public ReplyDetailItemStrategy(Context context) {
        this.context = context;
    }

    @Override
    public LinearLayout.LayoutParams getItemLayoutParams(int imageType, int position) {
        // Unlike the comment-list strategy, the position is not used here, so the first cell in a
        // row also gets a left margin.
        int height;
        if (imageType == TYPE_FULL) {
            return createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, LARGE_IMAGE_HEIGHT));
        } else {
            if (imageType == 2) {
                height = SMALL_IMAGE_HEIGHT;
            } else if (imageType == 4) {
                // Type 4 returns the same 147dp cell with the same margins that type 2 reaches
                // through the shared code below.
                LinearLayout.LayoutParams params = createWeightedLayoutParams(0, DensityUtils.dip2px(context, SMALL_IMAGE_HEIGHT), 1);
                params.topMargin = DensityUtils.dip2px(context, MARGIN_DP);
                params.leftMargin = DensityUtils.dip2px(context, MARGIN_DP);
                return params;

            } else {
                height = IMAGE_HEIGHT;
            }

            LinearLayout.LayoutParams params = createWeightedLayoutParams(0, DensityUtils.dip2px(context, height), 1);
            params.topMargin = DensityUtils.dip2px(context, MARGIN_DP);
            params.leftMargin = DensityUtils.dip2px(context, MARGIN_DP);
            return params;
        }
    }

    @Override
    public int getMaxImageCount() {
        return SPAN_COUNT;
    }

    @Override
    public GridDisplayLayout.GridImageItemView createItemView(Context context, int position) {
        // Every position uses the parent's default item view.
        return super.createItemView(context, position);
    }
}
