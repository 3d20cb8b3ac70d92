package o;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;

/**
 * How a grid of small items (images, icons) is laid out in rows: each item's layout params by its
 * position, and the items a row holds. As a brief's image strategy, images, spacers and grid cells
 * take the item params and the text the header params.
 */
public abstract class GridLayoutStrategy implements BriefImageDisplayLayout.ImageLayoutStrategy {

    public LinearLayout.LayoutParams createLayoutParams(int spanType, int pos) {
        return getItemLayoutParams(spanType, pos);
    }

    public int getColumnCount() {
        return getMaxCount();
    }

    /** The most items shown. */
    public int getMaxCount() {
        return Integer.MAX_VALUE;
    }

    protected LinearLayout.LayoutParams newParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    protected LinearLayout.LayoutParams createDefaultLayoutParams(int totalCount, int position) {
        return newParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LinearLayout.LayoutParams getItemLayoutParams(int totalCount, int position) {
        return createDefaultLayoutParams(totalCount, position);
    }

    public LinearLayout.LayoutParams getHeaderLayoutParams() {
        return newParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public GridDisplayLayout.GridImageItemView createItemView(Context context, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new GridDisplayLayout.GridImageItemView(imageView, imageView, null);
    }

    @Override
    public LinearLayout.LayoutParams getImageLayoutParams(int imageWidth, int imageHeight) {
        return createDefaultLayoutParams(imageWidth, imageHeight);
    }

    @Override
    public LinearLayout.LayoutParams getSpacerLayoutParams(int itemIndex) {
        return getItemLayoutParams(0, itemIndex);
    }

    @Override
    public LinearLayout.LayoutParams getSpacingLayoutParams(int itemCount, int itemIndex) {
        return getItemLayoutParams(itemCount, itemIndex);
    }

    @Override
    public LinearLayout.LayoutParams getGridLayoutParams(int itemCount, int itemIndex) {
        return getItemLayoutParams(itemCount, itemIndex);
    }

    @Override
    public LinearLayout.LayoutParams getTextLayoutParams() {
        return getHeaderLayoutParams();
    }

    @Override
    public GridDisplayLayout.GridImageItemView createImageView(Context context, int itemIndex) {
        return createItemView(context, itemIndex);
    }

    @Override
    public TextView createTextView(Context context) {
        return new TextView(context);
    }
}
