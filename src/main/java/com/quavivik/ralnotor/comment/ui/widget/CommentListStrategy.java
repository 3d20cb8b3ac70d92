/*
 * Layout strategy for the comment-list image grid, allowing at most three images per row.
 * Full-type images fill the width at 167dp. Other types share the width equally at 147dp or 96dp,
 * with a 5dp gap before every cell except the first. The third cell uses its own layout, which
 * holds an image plus a count text.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;

import o.DensityUtils;
import o.GridLayoutStrategy;

/**
 * des:评论列表布局策略模式控制
 */
public class CommentListStrategy extends GridLayoutStrategy {

    private static final int SPAN_COUNT = 3;

    private static final int DEFAULT_TYPE = 0;

    private static final int TYPE_FULL = 1;

    private Context context;

    private static final int IMAGE_HEIGHT = 96;

    private static final int SMALL_IMAGE_HEIGHT = 147;

    private static final int LARGE_IMAGE_HEIGHT = 167;

    private static final int MARGIN_DP = 5;

    public CommentListStrategy(Context context) {
        this.context = context;
    }

    @Override
    public LinearLayout.LayoutParams getItemLayoutParams(int imageType, int position) {
        // Type 1 returns a full-width cell at once. Type 2 gets 147dp, and any other type gets
        // 96dp. Non-full cells use width 0 with weight 1, so with three cells each takes a third
        // of the row.
        int height;
        if (imageType == TYPE_FULL) {
            return createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, LARGE_IMAGE_HEIGHT));
        } else {
            if (imageType == 2) {
                height = SMALL_IMAGE_HEIGHT;
            } else {
                height = IMAGE_HEIGHT;
            }
            // The first cell has no left margin, so the 5dp gaps fall only between cells, never at
            // the row's left edge.
            if (position == 0) {
                return createWeightedLayoutParams(0, DensityUtils.dip2px(context, height), 1);
            }
            LinearLayout.LayoutParams params = createWeightedLayoutParams(0, DensityUtils.dip2px(context, height), 1);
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
        // Index 2 is the last of the three slots and gets a view with an image and a count text.
        // Other indexes use the parent's default item view.
        switch (position) {
            case 2:
                View view = LayoutInflater.from(context).inflate(R.layout.cc_comment_brief_image_text, null);
                ImageView ivImage = (ImageView) view.findViewById(R.id.brief_image);
                TextView tvImageCount = (TextView) view.findViewById(R.id.brief_image_count);
                return new GridDisplayLayout.GridImageItemView(view, ivImage, tvImageCount);
            default:
                return super.createItemView(context, position);
        }
    }
}
