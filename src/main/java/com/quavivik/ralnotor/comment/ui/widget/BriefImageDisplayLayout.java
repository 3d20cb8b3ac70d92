/*
 * Grid view that turns image lists from a rich-text brief into rows of image item views, building
 * on GridDisplayLayout. Each public entry point starts with removeAllViews and checks its
 * arguments. It then installs a GridAdapter that captures the list, strategy and listener in final
 * locals. The adapter takes its item views and layout params from the ImageLayoutStrategy and
 * hands each created view with its image to the listener in bindItemView. addImageRow skips the
 * adapter and adds views directly. The caller decides the look through the strategy and what each
 * view shows through the listener.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import kotlin.Unit;

/**
 * brief_image component
 */

public class BriefImageDisplayLayout extends GridDisplayLayout {
    /**
     * Supplies the views and layout params for each overload, including how many columns a row
     * allows via getColumnCount.
     */
    public interface ImageLayoutStrategy {
        LinearLayout.LayoutParams getImageLayoutParams(int imageWidth, int imageHeight);
        LinearLayout.LayoutParams getSpacerLayoutParams(int itemIndex);
        LinearLayout.LayoutParams getSpacingLayoutParams(int itemCount, int itemIndex);
        LinearLayout.LayoutParams getGridLayoutParams(int itemCount, int itemIndex);
        LinearLayout.LayoutParams getTextLayoutParams();
        GridImageItemView createImageView(Context context, int itemIndex);
        int getColumnCount();
        TextView createTextView(Context context);
    }

    /**
     * Used by the isTopic overload of setExpandableData, which calls onBriefImageClick with the
     * whole brief as well as the image.
     */
    public interface OnBriefImageItemClickListener{
        void onItemClick(GridDisplayLayout.GridImageItemView itemView, int totalCount, int index);

        void onBriefImageClick(GridDisplayLayout.GridImageItemView itemView, BriefImageItemVO briefImageItemVO, BriefVO briefVO);
    }

    /**
     * onImageClick is called from the adapters' bindItemView for each image; onGridItemClick is
     * called from addImageRow for each placeholder view.
     */
    public interface OnImageClickListener{
        void onImageClick(GridDisplayLayout.GridImageItemView itemView, BriefImageItemVO briefImageItemVO);
        void onGridItemClick(GridDisplayLayout.GridImageItemView itemView, int totalCount, int index);
    }

    public BriefImageDisplayLayout(Context context) {
        super(context);
    }

    public BriefImageDisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BriefImageDisplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows at most getColumnCount images, e.g. 5 images with 3 columns gives 3 views. There is no
     * header, and every argument must be non-null or nothing is shown.
     */
    public void setBriefImageData(List<BriefImageItemVO> imageList, ImageLayoutStrategy strategy, OnImageClickListener listener) {
        // Runs before validation, so invalid input still leaves the layout empty rather than
        // showing old views.
        removeAllViews();

        if (imageList == null || imageList.size() == 0 || strategy == null
                || listener == null) {
            Log.d(BriefImageDisplayLayout.Companion.getTAG(), "list, strategy, listener must be not null");
            return;
        }
        final List<BriefImageItemVO> images = imageList;
        final int count = Math.min(images.size(), strategy.getColumnCount());
        final ImageLayoutStrategy layoutStrategy = strategy;
        final OnImageClickListener onImageClickListener = listener;
        setAdapter(new GridAdapter() {
            @Override
            public int getItemCount() {
                return count;
            }

            @NonNull
            @Override
            public Pair<GridImageItemView, LinearLayout.LayoutParams> createItemView(int i, @NonNull Context context) {
                // Spacing params get the full list size, not the capped count, so with 5 images
                // and 3 columns the strategy is asked for (5, 0), (5, 1) and (5, 2).
                return new Pair(layoutStrategy.createImageView(context, i), strategy.getSpacingLayoutParams(images.size(), i));
            }

            @Override
            public void bindItemView(int i, @NonNull GridImageItemView itemView) {
                // No null check is needed here, because the listener was rejected earlier if null.
                onImageClickListener.onImageClick(itemView, images.get(i));
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createHeaderView(@NonNull Context context) {
                return null;
            }
        });
    }

    /**
     * Shows every image at its own width and height, with a header text when the brief has text. A
     * null listener is allowed and only skips binding.
     */
    public void setExpandableData(BriefVO briefVO, ImageLayoutStrategy strategy, OnImageClickListener listener) {
        removeAllViews();
        if (briefVO == null || strategy == null) {
            Log.d(BriefImageDisplayLayout.Companion.getTAG(), "briefVO, strategy, listener must be not null");
            return;
        }
        final BriefVO brief = briefVO;
        final List<BriefImageItemVO> images = briefVO.getImages();
        final ImageLayoutStrategy layoutStrategy = strategy;
        final OnImageClickListener onImageClickListener = listener;
        setAdapter(new GridAdapter() {
            @Override
            public int getItemCount() {
                return images.size();
            }

            @NonNull
            @Override
            public Pair<GridImageItemView, LinearLayout.LayoutParams> createItemView(int i, @NonNull Context context) {
                BriefImageItemVO briefImageItemVO = images.get(i);
                // Layout params come from each image's width and height, not from spacing, so each
                // item's size follows its image.
                return new Pair(layoutStrategy.createImageView(getContext(), i), strategy.getImageLayoutParams(briefImageItemVO.getWidth(), briefImageItemVO.getHeight()));
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createHeaderView(@NonNull Context context) {
                // An empty or null text returns null, meaning no header; otherwise the strategy
                // creates and styles the header TextView.
                String text = brief.getText();
                if(!TextUtils.isEmpty(text)) {
                    TextView tv = layoutStrategy.createTextView(getContext());
                    tv.setText(text);
                    return new Pair<>(tv, layoutStrategy.getTextLayoutParams());
                }
                return null;
            }

            @Override
            public void bindItemView(int i, @NonNull GridImageItemView itemView) {
                // The listener was not checked at entry, so binding is skipped when it is null.
                if(onImageClickListener != null) {
                    BriefImageItemVO briefImageItemVO = images.get(i);
                    onImageClickListener.onImageClick(itemView, briefImageItemVO);
                }
            }
        });
    }

    /**
     * Spacing variant for a brief. When isTopic is true the image count is capped to the column
     * count, e.g. 7 images with 3 columns shows 3; otherwise all 7 are shown.
     */
    public void setExpandableData(BriefVO briefVO, ImageLayoutStrategy strategy, OnBriefImageItemClickListener listener,boolean isTopic) {
        removeAllViews();
        if (briefVO == null || strategy == null) {
            Log.d(BriefImageDisplayLayout.Companion.getTAG(), "briefVO, strategy, listener must be not null");
            return;
        }
        final BriefVO brief = briefVO;
        final List<BriefImageItemVO> images = briefVO.getImages();
        int size = images.size();
        if(isTopic){
            size = Math.min(size,strategy.getColumnCount());
        }
        final int count = size;
        final ImageLayoutStrategy layoutStrategy = strategy;
        final OnBriefImageItemClickListener onImageClickListener = listener;
        setAdapter(new GridAdapter() {
            @Override
            public int getItemCount() {
                return count;
            }

            @NonNull
            @Override
            public Pair<GridImageItemView, LinearLayout.LayoutParams> createItemView(int i, @NonNull Context context) {
                // Like setBriefImageData, the spacing params see the full image count even when
                // the view count is capped.
                return new Pair(layoutStrategy.createImageView(getContext(), i), strategy.getSpacingLayoutParams(images.size(), i));
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createHeaderView(@NonNull Context context) {
                return null;
            }

            @Override
            public void bindItemView(int i, @NonNull GridImageItemView itemView) {
                if(onImageClickListener != null) {
                    BriefImageItemVO briefImageItemVO = images.get(i);
                    // Passes the whole brief along with the clicked image, so the listener can use
                    // the brief's other images or text.
                    onImageClickListener.onBriefImageClick(itemView, briefImageItemVO,brief);
                }
            }
        });
    }

    /**
     * Builds views directly instead of through an adapter, one per leftover item after rows of
     * four, capped to the column count.
     */
    public void addImageRow(final int count, ImageLayoutStrategy strategy, OnImageClickListener listener) {
        removeAllViews();

        // items left over after full rows of four
        int imageCount = count % 4;
        // A count that is a multiple of four leaves no remainder: e.g. 8 gives 0 and the layout
        // stays empty, while 10 gives 2 views.
        if (imageCount==0|| strategy == null || listener == null) {
            Log.d(Companion.getTAG(), "strategy, listener must be not null");
            return;
        }
        int itemCount = Math.min(imageCount, strategy.getColumnCount());
        for (int i = 0; i < itemCount; i++) {
            GridDisplayLayout.GridImageItemView itemView = strategy.createImageView(getContext(), i);
            // The remainder, not the original count, is passed as the total, so for count 10 the
            // strategy sees (2, 0) and (2, 1).
            LinearLayout.LayoutParams layoutParams = strategy.getSpacingLayoutParams(imageCount, i);
             this.addView(itemView.getRootView(), layoutParams);
             // Called at once for each view in index order, right after it is added, with the
             // remainder as the total.
             listener.onGridItemClick(itemView, imageCount, i);

        }

    }

    /**
     * Variant that hands the adapter to setGridAdapter together with a column count and a view
     * callback instead of using setAdapter.
     */
    public void setExpandableData(BriefVO briefVO, ImageLayoutStrategy strategy
            , int columnCount, OnImageClickListener listener
            , @NonNull Function2<View, Integer, Unit> callback) {
        removeAllViews();
        if (briefVO == null || strategy == null) {
            Log.d(Companion.getTAG(), "briefVO, strategy, listener must be not null");
            return;
        }
        final List<BriefImageItemVO> images = briefVO.getImages();
        final ImageLayoutStrategy layoutStrategy = strategy;
        final OnImageClickListener onImageClickListener = listener;
        setGridAdapter(new GridAdapter() {
            @Override
            public int getItemCount() {
                return images.size();
            }

            @NonNull
            @Override
            public Pair<GridImageItemView, LinearLayout.LayoutParams> createItemView(int i, @NonNull Context context) {
                GridImageItemView itemView = layoutStrategy.createImageView(getContext(), i);
                LinearLayout.LayoutParams layoutParams;
                // For an index past the last image, e.g. i = 3 with 2 images, the strategy is
                // asked for params as item 0 of 5 (i + size). Within range it gets (size, i).
                if (i > images.size()-1) {
                    layoutParams = strategy.getSpacingLayoutParams(i+images.size(), 0);
                } else {
                    layoutParams = strategy.getSpacingLayoutParams(images.size(), i);
                }
                return new Pair(itemView, layoutParams);
            }

            @Override
            public void bindItemView(int i, @NonNull GridImageItemView itemView) {
                if(onImageClickListener != null) {
                    BriefImageItemVO briefImageItemVO = images.get(i);
                    onImageClickListener.onImageClick(itemView, briefImageItemVO);
                }
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createHeaderView(@NonNull Context context) {
                return null;
            }
        },columnCount,callback);
    }
}
