/*
 * Default image strategy for BriefImageDisplayLayout: each interface method forwards to a few
 * overridable hooks, so a subclass usually changes only getMaxCount, getItemLayoutParams,
 * getHeaderLayoutParams or createItemView. Images, spacers, spacing and grid cells all come from
 * the item-params hook, and text from the header hook.
 */
package o;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;

/**
 * A brief's image strategy by item: each item's layout params by the number of images and its
 * position, its view by position, the most images shown, and the text's header params. Images,
 * spacers and grid cells take the item params and the text the header params.
 */
public abstract class GridLayoutStrategy implements BriefImageDisplayLayout.ImageLayoutStrategy {

    /** The most items shown. */
    public int getMaxCount() {
        return Integer.MAX_VALUE;
    }

    /** The most images shown. */
    public int getMaxImageCount() {
        // Unless overridden, the image limit is the item limit.
        return getMaxCount();
    }

    @Override
    public int getColumnCount() {
        // The column count follows the image limit, so with no overrides it is Integer.MAX_VALUE.
        return getMaxImageCount();
    }

    protected LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    protected LinearLayout.LayoutParams createWeightedLayoutParams(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    /**
     * Both arguments are ignored: every item wraps its content in width and height.
     */
    protected LinearLayout.LayoutParams createDefaultLayoutParams(int totalCount, int position) {
        return createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LinearLayout.LayoutParams getItemLayoutParams(int totalCount, int position) {
        return createDefaultLayoutParams(totalCount, position);
    }

    public LinearLayout.LayoutParams getHeaderLayoutParams() {
        return createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public GridDisplayLayout.GridImageItemView createItemView(Context context, int position) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the cell and crops whatever overflows, keeping the image's aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new GridDisplayLayout.GridImageItemView(imageView, imageView, null);
    }

    @Override
    public LinearLayout.LayoutParams getImageLayoutParams(int imageWidth, int imageHeight) {
        // Width and height go into the count and position slots of createDefaultLayoutParams,
        // which ignores them, so images wrap their content unless this or that hook is overridden.
        return createDefaultLayoutParams(imageWidth, imageHeight);
    }

    @Override
    public LinearLayout.LayoutParams getSpacerLayoutParams(int itemIndex) {
        // Spacers ask for item params with a total count of 0 and the spacer's index as position.
        return getItemLayoutParams(0, itemIndex);
    }

    @Override
    public LinearLayout.LayoutParams getSpacingLayoutParams(int itemCount, int itemIndex) {
        return getItemLayoutParams(itemCount, itemIndex);
    }

    @Override
    public LinearLayout.LayoutParams getGridLayoutParams(int itemCount, int itemIndex) {
        // Grid cells share the same item params as spacing, by count and index.
        return getItemLayoutParams(itemCount, itemIndex);
    }

    @Override
    public LinearLayout.LayoutParams getTextLayoutParams() {
        // Text uses the header params: full width, wrapped height by default.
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
