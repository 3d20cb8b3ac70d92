/*
 * Lays out assignment list images as a row of fixed 24dp squares in five columns, with a 4dp gap
 * before every cell except the first.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.widget.LinearLayout;

import common.DensityUtils;
import common.GridLayoutStrategy;

/**
 * 作业列表图片布局策略
 */
public class AssignmentListStrategy extends GridLayoutStrategy {

    private static final int COLUMN_COUNT = 5;
    private static final int ITEM_SIZE_DP = 24;
    private static final int ITEM_MARGIN_DP = 4;
    private static final int ICON_SIZE_DP = 24;
    private Context context;

    public AssignmentListStrategy(Context context) {
        this.context = context;
    }

    @Override
    public LinearLayout.LayoutParams createLayoutParams(int spanType, int pos) {
        LinearLayout.LayoutParams params = null;
        // 设置成宽高为正方形的布局
        params = newParams(DensityUtils.dpToPx(context, ITEM_SIZE_DP), DensityUtils
                .dpToPx(context, ITEM_SIZE_DP));
        if (pos != 0) {
            // Example: pos 0 gets no margin and pos 1 to 4 get 4dp each, so five cells take 5×24 +
            // 4×4 = 136dp.
            params.leftMargin = DensityUtils.dpToPx(context, ITEM_MARGIN_DP);
        }

        return params;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_COUNT;
    }
}
