/*
 * Abstract grid of horizontal rows showing one page of items. The constructor asks the subclass
 * for sizes and rows. setItemData then grows or shrinks the middle of the grid to fit the list and
 * binds each item into one TextView cell. Rows are kept in rowViews in the same order as the child
 * views, and removed rows are pooled in spareRows for reuse. Each bound cell keeps its item as its
 * tag, and onClick passes taps on tagged cells, with the current page index, to the registered
 * listener.
 */
package com.quavivik.ralnotor.discover.widget.category;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import o.Logger3;

public abstract class CategoryView<T> extends LinearLayout implements View.OnClickListener {

    public enum Position {
        HEADER, CENTER, FOOTER
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int pageIndex);

    }

    /**
     * Rows in display order. This list must match this layout's children, because setItemData
     * derives addView indexes from its size.
     */
    private List<LinearLayout> rowViews = new ArrayList<LinearLayout>();
    /**
     * Holds up to SPARE_ROW_LIMIT rows removed by setItemData. They are reused newest first when
     * rows are added again; rows beyond the limit are dropped.
     */
    private List<LinearLayout> spareRows = new ArrayList<LinearLayout>(SPARE_ROW_LIMIT);

    private static final int SPARE_ROW_LIMIT = 3;

    // Backgrounds of leftover cells before they were painted white, restored when bound again.
    private Map<TextView, Drawable> leftoverBackgrounds = new HashMap<TextView, Drawable>();

    // child event handler
    private OnItemClickListener onItemClickListener;

    /**
     * Page index from the last setItemData call, passed back with every click.
     */
    private int pageIndex;

    /**
     * initSizes runs before buildRows so that createRow can use the sizes it sets.
     */
    public CategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initSizes();
        buildRows();
    }

    /**
     * With three rows the positions are HEADER, CENTER, FOOTER. With a single row the position is
     * HEADER, because index 0 is tested first.
     */
    private void buildRows() {
        rowViews.clear();
        spareRows.clear();

        final int rowCount = getRowCount();

        for (int position = 0; position < rowCount; position++) {
            LinearLayout row = createRow(position == 0 ? Position.HEADER : (position == rowCount - 1 ? Position.FOOTER : Position.CENTER));
            rowViews.add(row);
            addView(row);
        }

        Logger3.d("CategoryView", "hashCode = " + hashCode());
    }

    /**
     * Row-major order: with three columns, row 1 column 2 maps to item 5.
     */
    private int getDataIndex(int row, int column) {
        return row * getColumnCount() + column;
    }

    /**
     * Only TextView children count as cells, so dividers between them neither take an item nor
     * shift the column. A cell past the end of the list loses its tag and text and turns white,
     * and its previous background is saved once. When the cell later gets an item, that background
     * is restored before bindTitle runs.
     */
    private void bindRows(List<T> dataList, int row) {
        int dataItemCount = dataList.size();

        for (int i = 0; i < row; i++) {
            LinearLayout layout = rowViews.get(i);

            int childCount = layout.getChildCount();
            int viewIndex = 0;

            for (int j = 0; j < childCount; j++) {
                View child = layout.getChildAt(j);

                if (child instanceof TextView) {
                    TextView titleView = (TextView) child;

                    int dataIndex = getDataIndex(i, viewIndex++);

                    if (dataIndex < dataItemCount) {
                        if (leftoverBackgrounds.containsKey(titleView)) {
                            titleView.setBackgroundDrawable(leftoverBackgrounds.remove(titleView));
                        }
                        titleView.setTag(dataList.get(dataIndex));
                        bindTitle(titleView, dataList.get(dataIndex));
                    } else {
                        titleView.setTag(null);
                        titleView.setText("");
                        if (!leftoverBackgrounds.containsKey(titleView)) {
                            leftoverBackgrounds.put(titleView, titleView.getBackground());
                        }
                        titleView.setBackgroundResource(R.color.discover_white);
                    }
                }
            }
        }
    }

    /**
     * A null list leaves the grid and pageIndex untouched. The rows needed are the item count
     * divided by the column count, rounded up: 7 items over 3 columns gives 2 full rows plus 1, so
     * 3 rows.
     */
    public void setItemData(List<T> dataList, int pageIndex) {
        if (dataList == null) {
            return;
        }

        this.pageIndex = pageIndex;

        int columnCount = getColumnCount();
        int count = dataList.size();

        final int mod = count % columnCount;
        final int amount = count / columnCount;
        final int rawRowCount = rowViews.size();
        final int areaRowCount;

        // An empty list still keeps one row, and bindRows blanks all its cells.
        if (count == 0) {
            areaRowCount = 1;
        } else {
            areaRowCount = mod == 0 ? amount : amount + 1;
        }

        if (rawRowCount > areaRowCount) {
            // remove rows just before the last one
            int removeCount = rawRowCount - areaRowCount;
            // Each pass removes the row second from the end, so the last row is never removed.
            // Once only two rows remain, the first row goes too: going from 3 rows to 1 removes
            // the middle row, then the first, leaving the original last row.
            for (int i = 0; i < removeCount; i++) {
                LinearLayout removedView = rowViews.remove(rowViews.size() - 2);
                removeView(removedView);

                if (spareRows.size() < SPARE_ROW_LIMIT) {
                    spareRows.add(removedView);
                }
            }
        } else if (rawRowCount < areaRowCount) {
            // insert rows before the last one, reusing spare rows first
            int addCount = areaRowCount - rawRowCount;

            final int spareCount = spareRows.size();

            int j = spareCount;

            // New rows go just before the last one. The first is added at child index rawRowCount
            // - 1 and each later one after it. Spare rows are taken from the end of the pool; once
            // it is empty, fresh rows are made with Position.CENTER.
            for (int i = 0; i < addCount; i++) {
                LinearLayout newAddedView = null;

                if (i < spareCount) {
                    newAddedView = spareRows.remove(--j);
                } else {
                    newAddedView = createRow(Position.CENTER);
                }

                rowViews.add(rowViews.size() - 1, newAddedView);
                addView(newAddedView, rawRowCount + i - 1);
            }
        }

        // rowViews now holds exactly areaRowCount rows, so every row gets bound.
        bindRows(dataList, areaRowCount);
    }

    protected abstract int getRowCount();

    protected abstract int getColumnCount();

    protected abstract void initSizes();

    protected abstract void bindTitle(TextView cell, T data);

    protected abstract LinearLayout createRow(Position position);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Blank cells have a null tag and are ignored, so the listener only sees cells that hold an
     * item, which it can read from the view's tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            Logger3.d("CategoryView", "abandon click event...");
            return;
        }

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, pageIndex);
        }
    }
}
