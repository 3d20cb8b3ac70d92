/*
 * Builds a grid of three-cell rows, 50dp high, that the CategoryView base creates from its
 * constructor and fills with category titles, one per TextView cell. The first and last rows
 * separate their cells with 1px plain View dividers inset 11dp from the grid's outer edge. Middle
 * rows draw the vertical divider drawable between their children instead. initSizes must run
 * before createRow, because createRow reads the row height, margin and drawable that initSizes
 * sets.
 */
package com.quavivik.ralnotor.discover.widget.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData;

import o.DensityUtils;
import o.Logger3;

public class CategoryContentView extends CategoryView<CategoryData.Categories.CategoryEntity> {
    /**
     * Serves both as the 1px width of header and footer dividers and as the layout weight of every
     * cell, so changing it changes both.
     */
    private static final int DEFAULT_SPAN = 1;

    private LinearLayout.LayoutParams cellParams;
    private LinearLayout.LayoutParams rowParams;

    private Drawable dividerDrawable;

    private int rowHeight;
    private int marginPx;

    private static final int ROW_HEIGHT_DP = 50;
    private static final int MARGIN_DP = 11;

    /**
     * Default grid shape is three columns by three rows, so up to nine titles fit before
     * setItemData inserts or removes middle rows.
     */
    private static final int CHILD_COUNT = 3;

    private static final int ROW_COUNT = 3;

    @Override
    protected void bindTitle(TextView titleView, CategoryData.Categories.CategoryEntity data) {
        bindTitleText(titleView, data);
    }

    public CategoryContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the base constructor before any row is built. These fields carry no
     * initializers, because Java runs subclass initializers after the super constructor, and they
     * would reset the values set here.
     */
    @Override
    protected void initSizes() {
        rowHeight = DensityUtils.dpToPx(getContext(), ROW_HEIGHT_DP);
        dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.discover_vertical_divider_bg);
        marginPx = DensityUtils.dpToPx(getContext(), MARGIN_DP);

        Logger3.d("CategoryContentView", "hashCode = " + hashCode());
    }

    /**
     * Only middle rows get the drawable divider. Header and footer rows get View dividers from
     * fillRow instead, so no row shows both kinds.
     */
    @Override
    protected LinearLayout createRow(Position position) {
        LinearLayout row = new LinearLayout(getContext());
        row.setLayoutParams(getRowParams());
        row.setOrientation(LinearLayout.HORIZONTAL);

        switch (position) {
            case CENTER:
                row.setDividerDrawable(dividerDrawable);
                row.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                break;
        }

        return fillRow(row, position);
    }

    /**
     * For header and footer rows a divider follows the first and second cells, and the loop stops
     * after the third, giving cell, divider, cell, divider, cell. Base binding skips non-TextView
     * children, so dividers never take a data item. Middle rows hold just the three cells.
     */
    private LinearLayout fillRow(LinearLayout row, Position position) {
        for (int i = 0; i < CHILD_COUNT; i++) {
            row.addView(createCell());

            if (position != Position.CENTER) {
                if (i == 2) {
                    break;
                }

                View divider = null;

                switch (position) {
                    case HEADER:
                        divider = createDivider(buildMarginParams(Position.HEADER));
                        break;
                    case FOOTER:
                        divider = createDivider(buildMarginParams(Position.FOOTER));
                        break;
                }

                if (divider != null) {
                    row.addView(divider);
                }
            }
        }

        return row;
    }

    /**
     * Only the text is set here; the base class clears text and paints the background white on
     * cells left without an item.
     */
    protected void bindTitleText(TextView titleView, CategoryData.Categories.CategoryEntity data) {
        titleView.setText(data.getTitle());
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

    private View createDivider(LinearLayout.LayoutParams params) {
        View divider = new View(getContext());
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.color.discover_category_color);
        return divider;
    }

    /**
     * 构建分割线宽度
     */
    private LinearLayout.LayoutParams buildMarginParams(Position position) {
        // Header dividers start marginPx below the row top and footer dividers end marginPx above
        // its bottom, so the lines stay inset from the grid's outer edges. CENTER gets no margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DEFAULT_SPAN, ViewGroup.LayoutParams.MATCH_PARENT);

        switch (position) {
            case HEADER:
                params.setMargins(0, marginPx, 0, 0);
                break;
            case FOOTER:
                params.setMargins(0, 0, 0, marginPx);
                break;
        }

        return params;
    }

    /**
     * One LayoutParams instance with zero width and weight 1 is shared by every cell, so the three
     * cells split the row equally; changing it in place changes all cells.
     */
    private LinearLayout.LayoutParams getCellParams() {
        if (cellParams == null) {
            cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_SPAN);
        }

        return cellParams;
    }

    /**
     * Shared by all rows and created lazily from createRow, after initSizes has set rowHeight;
     * created before that, it would capture a height of zero.
     */
    private LinearLayout.LayoutParams getRowParams() {
        if (rowParams == null) {
            rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        }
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
