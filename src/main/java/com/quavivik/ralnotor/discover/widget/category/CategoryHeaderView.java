/*
 * Builds rows of three bold, single-line title cells, 36dp high, which the CategoryView base fills
 * with category titles. Every row is built the same way whatever its Position. Within a row, the
 * column index chooses the cell margins, so the second and third cells sit 20dp to the right of
 * their neighbours. Binding puts the header text background on each filled cell.
 */
package com.quavivik.ralnotor.discover.widget.category;

import android.content.Context;
import android.support.annotation.Nullable;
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

public class CategoryHeaderView extends CategoryView<CategoryData.Categories.CategoryEntity> {

    private LinearLayout.LayoutParams rowParams;

    private int headerHeight;
    /** spacing between cells; half of it is the row's top margin */
    private int headerMargin;

    private static final int CHILD_COUNT = 3;
    /** header, content, footer */
    private static final int ROW_COUNT = 3;

    private static final int HEADER_HEIGHT_DP = 36;
    private static final int HEADER_MARGIN_DP = 20;

    @Override
    protected void bindTitle(TextView cell, CategoryData.Categories.CategoryEntity data) {
        bindHeaderTitle(cell, data);
    }

    public CategoryHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the base constructor before rows are built. headerHeight and headerMargin have no
     * initializers, so the values set here are not overwritten once the base constructor returns.
     */
    @Override
    protected void initSizes() {
        headerHeight = DensityUtils.dpToPx(getContext(), HEADER_HEIGHT_DP);
        headerMargin = DensityUtils.dpToPx(getContext(), HEADER_MARGIN_DP);

        Logger3.d("CategoryHeaderView", "hashCode = " + hashCode());
    }

    /**
     * The position argument has no effect here. Each cell's position comes from its column: the
     * first column is HEADER, the last is FOOTER and the middle is CENTER.
     */
    @Override
    protected LinearLayout createRow(Position position) {
        LinearLayout row = new LinearLayout(getContext());

        row.setLayoutParams(getRowParams());
        row.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < CHILD_COUNT; i++) {
            row.addView(createCell(i == 0 ? Position.HEADER : (i == 2 ? Position.FOOTER : Position.CENTER)));
        }

        return row;
    }

    /**
     * The background is set on every bind, after the base class has restored any background saved
     * while the cell was empty, so every filled cell shows the header drawable.
     */
    protected void bindHeaderTitle(TextView headerView, CategoryData.Categories.CategoryEntity data) {
        headerView.setBackgroundResource(R.drawable.discover_category_header_text_bg);
        headerView.setText(data.getTitle());
    }

    private TextView createCell(Position position) {
        TextView headerView = new TextView(getContext());
        headerView.setLayoutParams(buildCellParams(position));
        headerView.setPadding(10, 0, 10, 0);
        headerView.setGravity(Gravity.CENTER);
        headerView.setSingleLine();
        headerView.setTextSize(14);
        headerView.getPaint().setFakeBoldText(true);
        headerView.setEllipsize(TextUtils.TruncateAt.END);
        headerView.setTextColor(getContext().getResources().getColor(R.color.discover_list_item_title));
        headerView.setOnClickListener(this);

        return headerView;
    }

    /**
     * The first column has no margin and the other two get headerMargin on the left. With the
     * default 20dp, a row has two 20dp gaps and the three equal-weight cells share the rest of the
     * width.
     */
    private LinearLayout.LayoutParams buildCellParams(Position position) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        switch (position) {
            case HEADER:
                params.setMargins(0, 0, 0, 0);
                break;
            case CENTER:
            case FOOTER:
                params.setMargins(headerMargin, 0, 0, 0);
                break;
        }

        return params;
    }

    /**
     * One instance is shared by every row, so each row gets the same 10dp gap above it at default
     * sizes. Reapplying the margin on each call leaves that shared value unchanged.
     */
    private LinearLayout.LayoutParams getRowParams() {
        if (rowParams == null) {
            rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        }

        rowParams.setMargins(0, headerMargin / 2, 0, 0);

        return rowParams;
    }

    @Override
    protected int getColumnCount() {
        return CHILD_COUNT;
    }

    @Override
    protected int getRowCount() {
        return ROW_COUNT;
    }
}
