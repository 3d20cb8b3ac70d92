/*
 * Routes every ImageLayoutStrategy call through a few overridable hooks. Grid, spacing and spacer
 * params all come from createLayoutParams, a single image's come from createMarginParams, the
 * text's from createFullWidthParams, and image views from createViewHolder. A subclass changes the
 * layout by overriding these hooks. The base hooks give wrap-content cells, full-width text, a
 * single image at its given size and a centre-cropped ImageView.
 */
package common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;

/**
 * A brief's image strategy by span: a grid cell's layout params by the number of images
 * (spanType) and its position, its view by position, the text's full-width params, and a single
 * image's params by its size.
 */
public abstract class GridLayoutStrategy implements BriefImageDisplayLayout.ImageLayoutStrategy {

    /**
     * The base version ignores both arguments and wraps content; subclasses override it to size
     * cells by image count and position.
     */
    public LinearLayout.LayoutParams createLayoutParams(int spanType, int pos) {
        return newParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public GridDisplayLayout.GridImageItemView createViewHolder(Context context, int spanType) {
        ImageView imageView = new ImageView(context);
        // Centre-crop fills the cell and trims what overflows instead of leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new GridDisplayLayout.GridImageItemView(imageView, imageView, null);
    }

    public LinearLayout.LayoutParams createFullWidthParams() {
        return newParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LinearLayout.LayoutParams createMarginParams(int width, int height) {
        return newParams(width, height);
    }

    protected LinearLayout.LayoutParams newParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Weight shares the free space along a LinearLayout: three cells each with width 0 and weight
     * 1 get a third each.
     */
    protected LinearLayout.LayoutParams newWeightedParams(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    /** The most images shown. */
    @Override
    public int getColumnCount() {
        // MAX_VALUE puts no cap on the count here.
        return Integer.MAX_VALUE;
    }

    @Override
    public LinearLayout.LayoutParams getImageLayoutParams(int imageWidth, int imageHeight) {
        return createMarginParams(imageWidth, imageHeight);
    }

    @Override
    public LinearLayout.LayoutParams getSpacerLayoutParams(int itemIndex) {
        // Spacers pass 0 as the span type with the item index as position, so an override sees
        // them as span 0.
        return createLayoutParams(0, itemIndex);
    }

    @Override
    public LinearLayout.LayoutParams getSpacingLayoutParams(int itemCount, int itemIndex) {
        // Spacing and grid params both pass the item count as the span type, so overriding
        // createLayoutParams changes both alike.
        return createLayoutParams(itemCount, itemIndex);
    }

    @Override
    public LinearLayout.LayoutParams getGridLayoutParams(int itemCount, int itemIndex) {
        return createLayoutParams(itemCount, itemIndex);
    }

    @Override
    public LinearLayout.LayoutParams getTextLayoutParams() {
        return createFullWidthParams();
    }

    @Override
    public GridDisplayLayout.GridImageItemView createImageView(Context context, int itemIndex) {
        // The item index reaches createViewHolder as its spanType argument.
        return createViewHolder(context, itemIndex);
    }

    @Override
    public TextView createTextView(Context context) {
        return new TextView(context);
    }
}
