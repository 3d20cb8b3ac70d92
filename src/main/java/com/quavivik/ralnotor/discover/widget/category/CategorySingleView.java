/*
 * Supplies the CategoryView base with one 100dp row of three equal-width title cells, separated by
 * the vertical divider drawable, which is trimmed 11dp at the top and bottom. The base treats this
 * lone row as its HEADER. When setItemData receives more than three titles, the base inserts
 * further rows built the same way, each also 100dp high. initSizes must finish before createRow,
 * since createRow reads the row height, padding and drawable that initSizes sets.
 */
package com.quavivik.ralnotor.discover.widget.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData;

import o.DensityUtils;
import o.Logger3;

public class CategorySingleView extends CategoryView<CategoryData.Categories.CategoryEntity> {
    private static final int DEFAULT_SPAN = 1;

    /** this row has three childs */
    private LinearLayout.LayoutParams cellParams;
    private LinearLayout.LayoutParams rowParams;

    private Drawable dividerDrawable;

    private int dividerPadding;
    private int rowHeight;

    private static final int ROW_HEIGHT_DP = 100;
    private static final int DIVIDER_MARGIN_DP = 11;
    private static final int COLUMN_COUNT = 3;
    private static final int ONE_ROW = 1;

    @Override
    protected void bindTitle(TextView cell, CategoryData.Categories.CategoryEntity data) {
        bindEntityTitle(cell, data);
    }

    public CategorySingleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the base constructor before the row exists; the fields it sets carry no
     * initializers, so they survive the subclass's own field setup.
     */
    @Override
    protected void initSizes() {
        rowHeight = DensityUtils.dpToPx(getContext(), ROW_HEIGHT_DP);
        dividerPadding = DensityUtils.dpToPx(getContext(), DIVIDER_MARGIN_DP);
        dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.discover_vertical_divider_bg);

        Logger3.d("CategorySingleView", "hashCode = " + hashCode());
    }

    /**
     * Position is ignored, so rows the base adds later look the same as the first. The divider
     * padding shortens each divider at both ends, leaving it 22dp shorter than the row.
     */
    @Override
    protected LinearLayout createRow(Position position) {
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(getRowParams());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setDividerDrawable(dividerDrawable);
        row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        row.setDividerPadding(dividerPadding);

        for (int i = 0; i < COLUMN_COUNT; i++) {
            row.addView(createCell());
        }

        return row;
    }

    /**
     * Only the text is set; blanking and the white background for empty cells come from the base
     * class.
     */
    protected void bindEntityTitle(TextView cell, CategoryData.Categories.CategoryEntity data) {
        cell.setText(data.getTitle());
    }

    private TextView createCell() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(getCellParams());
        textView.setPadding(10, 0, 10, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(14);
        textView.setTextColor(getContext().getResources().getColor(R.color.discover_list_item_title));
        textView.setOnClickListener(this);

        return textView;
    }

    /**
     * One zero-width, weight-1 instance is shared by every cell in every row, so the cells split
     * each row equally and any in-place change affects all of them.
     */
    private LinearLayout.LayoutParams getCellParams() {
        if (cellParams == null) {
            cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_SPAN);
        }
        return cellParams;
    }

    /**
     * Shared by all rows and built after initSizes, so it carries the 100dp height, not zero.
     */
    private LinearLayout.LayoutParams getRowParams() {
        if (rowParams == null) {
            rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        }
        return rowParams;
    }

    @Override
    protected int getColumnCount() {
        return COLUMN_COUNT;
    }

    /**
     * With a single row, 7 titles give 7 / 3 = 2 full rows plus 1, so 3 rows; the base then adds
     * two rows before the existing one.
     */
    @Override
    protected int getRowCount() {
        return ONE_ROW;
    }
}
