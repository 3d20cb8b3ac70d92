/*
 * Renders a Tangram LinearScrollCell as a horizontally scrolling grid of icons, with an optional
 * indicator bar and optional header and footer banners. cellInited must run first: it stores the
 * cell in cardModel and sets the row count and the indicator track, and postBindView returns early
 * while cardModel is null. postBindView connects the RecyclerView to the cell's adapter and pool,
 * measures the scrollable width into totalWidth, sizes the list and indicator, and restores the
 * saved scroll position. The scroll listener then keeps cardModel.currentDistance current and
 * moves the indicator. postUnBindView undoes the binding and returns the banner holders to the
 * pool.
 */
package com.quavivik.ralnotor.discover.core.trend.card.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.discover.R;

import java.util.ArrayList;
import java.util.List;

import com.tmall.wireless.tangram.core.adapter.BinderViewHolder;
import com.tmall.wireless.tangram.core.adapter.GroupBasicAdapter;
import com.tmall.wireless.tangram.dataparser.concrete.Style;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.cell.LinearScrollCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

public class IconLinearScrollView extends LinearLayout implements ITangramViewLifeCycle {

    private RecyclerView recyclerView;

    private LinearScrollCell cardModel;

    private GridLayoutManager layoutManager;

    private RecyclerView.ItemDecoration itemDecoration;

    private View indicator;

    private View indicatorContainer;

    /**
     * How far the indicator may slide, in pixels. It starts at 34dp and is replaced in cellInited.
     */
    private float indicatorTrackWidth = 0;

    /**
     * After postBindView, this is the content width minus the screen length, i.e. the distance
     * that can be scrolled. postBindView adds to it, and only postUnBindView resets it.
     */
    private float totalWidth = 0;

    /**
     * Holders of the banners built by createBannerView, kept so recycleViews can hand them back to
     * the pool.
     */
    private List<BinderViewHolder> viewHolders = new ArrayList<>();

    public IconLinearScrollView(Context context) {
        this(context, null);
    }

    public IconLinearScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconLinearScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.discover_item_icon_tangram_linearscrollview, this);
        setClickable(true);
        recyclerView = (RecyclerView) findViewById(R.id.tangram_linearscrollview_container);
        // A horizontal grid: the span count set in cellInited is the number of rows, and items
        // fill the grid column by column.
        layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        indicator = findViewById(R.id.tangram_linearscrollview_indicator);
        indicatorContainer = findViewById(R.id.tangram_linearscrollview_indicator_container);
        indicatorTrackWidth = Style.dp2px(34.0);
    }

    @Override
    public void cellInited(BaseCell cell) {
        if (cell instanceof LinearScrollCell) {
            cardModel = (LinearScrollCell) cell;
            // 设置columnCount
            if (cardModel.maxRows > 1) {
                // A maxRows of 0 or 1 both give a single row.
                layoutManager.setSpanCount(cardModel.maxRows);
            } else {
                layoutManager.setSpanCount(1);
            }

            // The indicator moves from 0 up to the container width minus its own width; for
            // example, a container of 60 and an indicator of 20 give a track of 40 px.
            indicatorTrackWidth = (float) (cardModel.defaultIndicatorWidth - cardModel.indicatorWidth);
        }
    }


    @Override
    public void postBindView(final BaseCell cell) {
        if (cardModel == null) {
            return;
        }

        recyclerView.setRecycledViewPool(cardModel.getRecycledViewPool());

        // Removes the decoration from an earlier bind, so rebinding does not stack the gaps.
        recyclerView.removeItemDecoration(itemDecoration);

        if (cardModel.hGap > 0) {
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, 0, 0, 0);
                    int itemsCount = cardModel.cells.size();
                    int pos = (int) view.getTag(R.id.TANGRAM_LINEAR_SCROLL_POS);
                    // remainder is the column count, rounded to the nearest whole number: 7 cells
                    // in 2 rows give (int)(3.5 + 0.5) = 4.
                    int remainder = Math.max(1, (int) (cardModel.cells.size() * 1.0f / cardModel.maxRows + 0.5f));
                    boolean isRight = (pos + 1) % remainder == 0;
                    boolean isBottom = pos == itemsCount - 1;
                    // With 7 cells, 2 rows and 4 columns: positions 0 and 4 get a right half-gap
                    // and 3 (isRight) gets a left one. Position 6 is the last cell and, because 7
                    // % 2 == 1, gets both halves, as do positions 1, 2 and 5.
                    if (pos % remainder == 0) {
                        outRect.right = (int) (cardModel.hGap / 2);
                    } else if (isRight || isBottom) {
                        outRect.left = (int) (cardModel.hGap / 2);
                        if (cardModel.maxRows > 1 && itemsCount % cardModel.maxRows == 1 && pos == itemsCount - 1) {
                            outRect.right = (int) (cardModel.hGap / 2);
                        }
                    } else {
                        outRect.left = (int) (cardModel.hGap / 2);
                        outRect.right = (int) (cardModel.hGap / 2);
                    }
                }
            };

            recyclerView.addItemDecoration(itemDecoration);
        }

        float[] width = null;

        // width[i] records where column i starts, and totalWidth builds up the whole content
        // width. For example, three columns of pageWidth 100 with hGap 10 and no margins give
        // width = {0, 100, 210} and totalWidth 320.
        if (cardModel.cells != null && cardModel.cells.size() > 0) {
            int len = cardModel.cells.size();
            if (cardModel.maxRows > 1) {
                len = Math.max(1, (int) (len * 1.0f / cardModel.maxRows + 0.5f));
            }
            width = new float[len];

            for (int i = 0; i < len; i++) {

                // The first item of column i; getMapperPosition turns it into an index into cells.
                int itemPosition = i * cardModel.maxRows;
                int index = cardModel.getMapperPosition(itemPosition);
                width[i] = totalWidth;
                BaseCell item = cardModel.cells.get(index);
                if (item.style != null && item.style.margin.length > 0) {
                    // margin[1] and margin[3] are the right and left margins, in the
                    // top/right/bottom/left order that addHeader also uses.
                    totalWidth += item.style.margin[1] + item.style.margin[3];
                }
                if (!Double.isNaN(cardModel.pageWidth)) {
                    // A "pageWidth" in the item's extras overrides the card's pageWidth for that
                    // column.
                    if (item.extras.has("pageWidth")) {
                        totalWidth += Style.parseSize(item.extras.optString("pageWidth"), 0);
                    } else {
                        totalWidth += cardModel.pageWidth;
                    }
                }
                if (i > 0 && cardModel.hGap > 0) {
                    totalWidth += cardModel.hGap;
                }
            }
        }

        // Leaves only the scrollable distance. Zero or less means the content fits and the
        // indicator stays hidden; for example, 320 - 1080 = -760.
        totalWidth -= getScreenLength();

        ViewGroup.LayoutParams layoutParam = recyclerView.getLayoutParams();

        // The height is pageHeight per row plus vGap between rows, rounded: pageHeight 80 with 2
        // rows and a vGap of 8 gives 160 + 8 = 168. Without a pageHeight, the layout's own height
        // is kept.
        if (!Double.isNaN(cardModel.pageHeight)) {

            if (cardModel.maxRows == 0) {
                layoutParam.height = (int) (cardModel.pageHeight + 0.5);
            } else {
                layoutParam.height = (int) (cardModel.pageHeight * cardModel.maxRows + 0.5);
            }

            if (cardModel.maxRows > 1 && cardModel.vGap > 0) {
                layoutParam.height += (int) ((cardModel.maxRows - 1) * cardModel.vGap + 0.5);
            }

        }
        recyclerView.setLayoutParams(layoutParam);

        recyclerView.setAdapter(cardModel.adapter);

        if (cardModel.hasIndicator && totalWidth > 0) {

            setGradientColor(indicator, cardModel.indicatorColor);
            setGradientColor(indicatorContainer, cardModel.defaultIndicatorColor);
            setViewSize(indicator, (int) Math.round(cardModel.indicatorWidth), (int) Math.round(cardModel.indicatorHeight), 0);
            // The container is the track background: it takes defaultIndicatorWidth and uses
            // indicatorMargin as its top margin, while the indicator inside it takes
            // indicatorWidth.
            setViewSize(indicatorContainer, (int) Math.round(cardModel.defaultIndicatorWidth), (int) Math.round(cardModel.indicatorHeight), (int) Math.round(cardModel.indicatorMargin));
            indicatorContainer.setVisibility(View.VISIBLE);
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }

        // postUnBindView removes this listener again, so a bind that follows an unbind adds it
        // only once.
        recyclerView.addOnScrollListener(scrollListener);
        setBackgroundColor(cardModel.bgColor);

        // Restores the distance saved in currentDistance. For example, width {0, 100, 210} and a
        // distance of 150 pick column 2 and place its first item 210 - 150 = 60 px from the start,
        // which leaves 150 px scrolled off.
        if (cardModel.retainScrollState && width != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int pageIndex = findPageIndex(width);
            layoutManager.scrollToPositionWithOffset(cardModel.maxRows * pageIndex, (int) (width[pageIndex] - cardModel.currentDistance));
        }

        // With scroll margins the padding is not clipped, so items scroll through the margin area
        // instead of being cut off at its edge.
        if (cardModel.scrollMarginLeft <= 0 && cardModel.scrollMarginRight <= 0) {
            setPadding(0, 0, 0, 0);
            setClipToPadding(true);
            setClipChildren(true);
        } else {
            setPadding(cardModel.scrollMarginLeft, 0, cardModel.scrollMarginRight, 0);
            setClipToPadding(false);
            setClipChildren(false);
        }

        // Banners from the previous bind go back to the pool first, so the header and footer are
        // not added twice.
        recycleViews(cardModel);
        addHeader(cardModel.mHeader);
        addFooter(cardModel.mFooter);

    }

    /**
     * topMarion is applied only when it is positive, and only to FrameLayout or LinearLayout
     * params; a null view is ignored.
     */
    private void setViewSize(View view, int width, int height, int topMarion) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;

            if (topMarion > 0) {
                if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).topMargin = topMarion;
                } else if (params instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) params).topMargin = topMarion;
                }
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * Returns the first column whose start is at or beyond currentDistance, the last column when
     * the distance lies past every start, and 0 when there are no columns.
     */
    private int findPageIndex(float[] width) {
        if (cardModel == null || width == null || width.length <= 0) {
            return 0;
        }

        for (int i = 0; i < width.length; i++) {
            if (width[i] >= cardModel.currentDistance) {
                return i;
            }
        }

        return width.length - 1;

    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (cardModel == null) {
                return;
            }
            // currentDistance is stored in the cell, so the scroll distance survives this view
            // being unbound and reused.
            cardModel.currentDistance += dx;
            if (cardModel.hasIndicator && totalWidth > 0) {
                // Maps the scroll distance onto the track: a track of 40, totalWidth 400 and a
                // distance of 200 give 20 px, then clamped to the range 0 to track.
                float offset = (int) (((cardModel.currentDistance * indicatorTrackWidth) / totalWidth) + 0.5);
                offset = Math.min(offset, indicatorTrackWidth);
                offset = Math.max(0, offset);

                indicator.setTranslationX(offset);
            }
        }
    };

    @Override
    public void postUnBindView(BaseCell cell) {
        if (cardModel == null) {
            return;
        }
        // The next postBindView adds to totalWidth, so it must start again from zero.
        totalWidth = 0;
        if (cardModel.hasIndicator) {
            indicator.setTranslationX(0);
        }
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.setAdapter(null);
        cardModel = null;
        // Uses the cell passed in to reach the pool, because cardModel was cleared just above.
        recycleViews(cell);
    }

    private void setGradientColor(View view, int color) {

        if (view.getBackground() instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state, so the new color does not reach
            // other views that share the same background resource.
            Drawable background = view.getBackground();
            ((GradientDrawable) background.mutate()).setColor(color);
        }

    }

    private int getScreenLength() {
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Portrait returns widthPixels; any other orientation returns heightPixels.
        int orientation = resources.getConfiguration().orientation;
        // In portrait
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return screenWidth;
        }
        return screenHeight;
    }

    private void addHeader(BaseCell cell) {
        if (cell != null && cell.isValid()) {
            View header = createBannerView(cell);
            if (header != null) {
                header.setId(R.id.TANGRAM_BANNER_HEADER_ID);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // margin is read as top, right, bottom, left.
                lp.topMargin = cell.style.margin[0];
                lp.leftMargin = cell.style.margin[3];
                lp.bottomMargin = cell.style.margin[2];
                lp.rightMargin = cell.style.margin[1];
                // Index 0 puts the header above the list, while addFooter appends the footer at
                // the end.
                addView(header, 0, lp);
            }
        }
    }

    private void addFooter(BaseCell cell) {

        if (cell != null && cell.isValid()) {
            View footer = createBannerView(cell);
            if (footer != null) {
                footer.setId(R.id.TANGRAM_BANNER_FOOTER_ID);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.topMargin = cell.style.margin[0];
                lp.leftMargin = cell.style.margin[3];
                lp.bottomMargin = cell.style.margin[2];
                lp.rightMargin = cell.style.margin[1];
                addView(footer, lp);
            }
        }
    }

    private View createBannerView(@NonNull BaseCell cell) {
        // The adapter and pool come from the cell's service manager. A pooled holder of the cell's
        // view type is reused; otherwise a new one is created with this view as its parent.
        GroupBasicAdapter adapter = cell.serviceManager.getService(GroupBasicAdapter.class);
        RecyclerView.RecycledViewPool pool = cell.serviceManager.getService(RecyclerView.RecycledViewPool.class);
        int viewType = adapter.getItemType(cell);
        BinderViewHolder holder = (BinderViewHolder) pool.getRecycledView(viewType);
        if (holder == null) {
            holder = (BinderViewHolder) adapter.onCreateViewHolder(this, viewType);
        }
        holder.bind(cell);
        viewHolders.add(holder);
        return holder.itemView;
    }

    private void recycleViews(@NonNull BaseCell cell) {

        if (viewHolders.isEmpty()) {
            return;
        }
        RecyclerView.RecycledViewPool pool = cell.serviceManager.getService(RecyclerView.RecycledViewPool.class);
        // Each holder is unbound, detached and returned to the pool, and the list is then emptied
        // so a second call does nothing.
        for (int i = 0, size = viewHolders.size(); i < size; i++) {
            BinderViewHolder holder = viewHolders.get(i);
            holder.unbind();
            removeView(holder.itemView);
            pool.putRecycledView(holder);
        }
        viewHolders.clear();

    }
}
