/*
 * Sizes and creates the image cells of a three-column post detail grid. spanType 1 gives one
 * full-width cell 167dp tall. Other span types share the row width by equal weight; spanType 2
 * cells are 147dp tall and are built from a layout that holds an image and a count text, while the
 * rest are 96dp tall. Every cell except pos 0 gets a 5dp left gap.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;

import common.DensityUtils;
import common.GridLayoutStrategy;

/**
 * 帖子详情图片布局策略
 */
public class PostDetailStrategy extends GridLayoutStrategy {
    private static final int IMAGE_HEIGHT_DP    = 96;
    private static final int IMAGE_HEIGHT_LARGE_DP    = 147;
    private static final int TYPE_FULL_WIDTH    = 1;
    private static final int FULL_HEIGHT_DP     = 167;
    private static final int SPAN_COUNT         = 3;
    private static final int NO_MARGIN          = 0;
    private static final int ITEM_MARGIN_DP     = 5;
    private Context context;

    public PostDetailStrategy(Context context) {
        this.context = context;
    }

    @Override
    public LinearLayout.LayoutParams createLayoutParams(int spanType, int pos) {
        LinearLayout.LayoutParams params = null;
        if (spanType == TYPE_FULL_WIDTH) {
            // 跨一行：宽度为 MATCH_PARENT；高度为定值
            params = newParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context,
                    FULL_HEIGHT_DP));
        } else {
            // 按权重平分宽度，高度为定值；非首个子View左侧留出 ITEM_MARGIN_DP 的间隔
            params = newWeightedParams(NO_MARGIN, DensityUtils.dpToPx(context, spanType == 2 ? IMAGE_HEIGHT_LARGE_DP : IMAGE_HEIGHT_DP), 1);
            if (pos != 0) {
                params.leftMargin = DensityUtils.dpToPx(context, ITEM_MARGIN_DP);
            }
        }

        return params;
    }

    @Override
    public GridDisplayLayout.GridImageItemView createViewHolder(Context context, int spanType) {
        if (spanType == TYPE_FULL_WIDTH) {
            // Full-width cells and span types other than 2 use the superclass holder.
            return super.createViewHolder(context, spanType);
        } else {
            if(spanType == 2) {
                // Inflating with a null root drops the layout root's own params, so sizing comes
                // only from createLayoutParams.
                View view = LayoutInflater.from(context).inflate(R.layout.cc_comment_brief_image_text, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.brief_image);
                TextView countView = (TextView) view.findViewById(R.id.brief_image_count);
                // The holder wraps the inflated root, its image and its count text.
                return new GridDisplayLayout.GridImageItemView(view ,imageView ,countView);
            } else {
                return super.createViewHolder(context, spanType);
            }
        }
    }

    @Override
    public int getColumnCount() {
        return SPAN_COUNT;
    }
}
