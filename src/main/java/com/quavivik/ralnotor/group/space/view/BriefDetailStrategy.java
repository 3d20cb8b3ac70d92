/*
 * Supplies layout params for post list content: full-width items that wrap their height, and items
 * of a given size with 6dp above and below and no side margins.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.widget.LinearLayout;

import common.DensityUtils;
import common.GridLayoutStrategy;

/**
 * 帖子列表内容布局策略
 */
public class BriefDetailStrategy extends GridLayoutStrategy {

    private static final int VERTICAL_MARGIN_DP = 6;
    private static final int NO_MARGIN = 0;
    private Context context;

    public BriefDetailStrategy(Context context) {
        this.context = context;
    }

    @Override
    public LinearLayout.LayoutParams createFullWidthParams() {
        return newParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
    }

    @Override
    public LinearLayout.LayoutParams createMarginParams(int width, int height) {
        LinearLayout.LayoutParams params = newParams(width, height);
        // The dp value is converted for each call, and the same value is used for the top and
        // bottom margins.
        int margin = DensityUtils.dpToPx(context, VERTICAL_MARGIN_DP);
        params.setMargins(NO_MARGIN, margin, NO_MARGIN, margin);
        return params;
    }
}
