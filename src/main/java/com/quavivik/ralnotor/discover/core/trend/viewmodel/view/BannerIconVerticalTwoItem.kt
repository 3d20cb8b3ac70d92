/*
 * Renders a vertical pair of icon tiles, top and bottom, for a Tangram cell; each tile shows an
 * image, a title and an optional recommend badge. The constructor inflates the layout and caches
 * the child views. It then waits for the first layout of the top tile and uses that tile's
 * measured width to size both icons and place both badges. postBindView fills the tiles from the
 * first two objects of the cell's "items" array, tags each tile with its object and routes clicks
 * on both through the cell. postUnBindView removes those click listeners.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.discover.R

import kotlin.jvm.JvmOverloads

import com.tmall.wireless.tangram.structure.BaseCell as Cell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle as CellItem
import o.DensityUtils2
import o.ImageLoader

class BannerIconVerticalTwoItem @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attributeSet, defStyleAttr) , CellItem {

    /**
     * These are set once in init, where a missing id makes the non-null cast throw, so after
     * construction they hold views.
     */
    private var topImage: ImageView? = null
    private var topRecommend: ImageView? = null
    private var topText: TextView? = null
    private var bottomImage: ImageView? = null
    private var bottomRecommend: ImageView? = null
    private var bottomText: TextView? = null
    private var topGridItem : View? = null
    private var bottomGridItem : View? = null

    init {
        LinearLayout.inflate(context, R.layout.discover_item_banner_vertical_two, this)
        setOrientation(VERTICAL)
        topImage = findViewById<View>(R.id.top_grid_item_image) as ImageView
        topRecommend = findViewById<View>(R.id.top_grid_item_recommend) as ImageView
        topText = findViewById<View>(R.id.top_grid_item_text) as TextView
        bottomImage = findViewById<View>(R.id.bottom_grid_item_image) as ImageView
        bottomRecommend = findViewById<View>(R.id.bottom_grid_item_recommend) as ImageView
        bottomText = findViewById<View>(R.id.bottom_grid_item_text) as TextView
        topGridItem = findViewById<View>(R.id.top_grid_item) as View
        bottomGridItem = findViewById<View>(R.id.bottom_grid_item) as View
        // The tile's width is zero until it is laid out, so the sizing waits for a global layout
        // callback instead of running here.
        topGridItem?.run {
            // Size the icons and position the recommend badges once the item width is known
            viewTreeObserver?.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // The listener removes itself first so the sizing runs once. Without this,
                    // every later layout pass, including the ones the setLayoutParams calls below
                    // request, would run it again.
                    topGridItem?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // Icon side is the tile width minus 40dp. For example, a 200px tile at density
                    // 2 gives 200 - 80 = 120px.
                    var widget = (topGridItem?.width ?: 0) - DensityUtils2.dp2px(40f)
                    var margin = 0
                    // Narrow tiles clamp the icon to 36dp (72px at density 2), and the badge
                    // margin stays 0.
                    if (widget < DensityUtils2.dp2px(36f)){
                        widget = DensityUtils2.dp2px(36f)
                    }else{
                        // Unclamped, the gap beside the icon is always 40dp, so this is 20dp -
                        // 15dp. At density 2 that is 80 / 2 - 30 = 10px.
                        margin = ((topGridItem?.width ?: 0) - widget) /2 - DensityUtils2.dp2px(15f)
                    }
                    (topRecommend?.layoutParams as? RelativeLayout.LayoutParams)?.rightMargin = margin
                    (topRecommend?.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = widget + DensityUtils2.dp2px(12f)
                    // The params were changed in place, so they are set back to make the view lay
                    // out again. The badge's bottom margin is the icon side plus 12dp (120 + 24 =
                    // 144px in the example).
                    topRecommend?.setLayoutParams(topRecommend?.layoutParams as? RelativeLayout.LayoutParams)

                    (bottomRecommend?.layoutParams as? RelativeLayout.LayoutParams)?.rightMargin = margin
                    (bottomRecommend?.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = widget + DensityUtils2.dp2px(12f)
                    bottomRecommend?.setLayoutParams(bottomRecommend?.layoutParams as? RelativeLayout.LayoutParams)

                    (topImage?.layoutParams as? RelativeLayout.LayoutParams)?.width = widget
                    (topImage?.layoutParams as? RelativeLayout.LayoutParams)?.height = widget
                    topImage?.setLayoutParams(topImage?.layoutParams as? RelativeLayout.LayoutParams)

                    (bottomImage?.layoutParams as? RelativeLayout.LayoutParams)?.width = widget
                    (bottomImage?.layoutParams as? RelativeLayout.LayoutParams)?.height = widget
                    // The bottom icon takes its size from the top tile's width, not its own.
                    bottomImage?.setLayoutParams(bottomImage?.layoutParams as? RelativeLayout.LayoutParams)
                }
            })
        }
    }

    override fun postBindView(cell: Cell<*>) {
        try {
            // The array may be null, and either element may be absent or not an object; each case
            // is handled below.
            val arr = cell.optJsonArrayParam("items")
            // The tag is stored under a resource-id key. It is null when there is no array, so a
            // recycled tile does not keep the previous object.
            topGridItem?.setTag(R.id.top_grid_item, if(arr == null) null else arr.optJSONObject(0))
            if(arr != null){
                arr.optJSONObject(0)?.run {
                    topImage?.let { ImageLoader.load(it, optString("picUrl"))}
                    // INVISIBLE hides the badge but keeps its space, so the layout does not shift
                    // between items.
                    topRecommend?.visibility = if (optBoolean("isRecommend")) View.VISIBLE else View.INVISIBLE
                    topText?.setText(optString("title"))
                }
            }

            // The bottom tile is hidden first because a recycled view may still show the last
            // item. It becomes visible again only when a second object exists.
            bottomImage?.visibility = View.INVISIBLE
            bottomText?.visibility = View.INVISIBLE
            bottomRecommend?.visibility = View.INVISIBLE
            bottomGridItem?.setTag(R.id.bottom_grid_item, if (arr == null) null else arr.optJSONObject(1))
            if(arr != null){
                arr.optJSONObject(1)?.run {
                    bottomImage?.visibility = View.VISIBLE
                    bottomText?.visibility = View.VISIBLE
                    bottomImage?.let {ImageLoader.load(it, optString("picUrl"))}
                    bottomRecommend?.visibility = if(optBoolean("isRecommend")) View.VISIBLE else View.INVISIBLE
                    bottomText?.text = optString("title")
                }
            }
            // Both tiles register the same cell position; the per-tile tags set above are what
            // differ between them.
            cell.setOnClickListener(topGridItem, cell.pos)
            cell.setOnClickListener(bottomGridItem, cell.pos)
        }catch (e :Exception){
            // Any failure during binding is printed, and the tiles keep whatever was set before
            // it.
            e.printStackTrace()
        }

    }

    override fun postUnBindView(cell: Cell<*>) {
        try {
            // Exceptions while clearing listeners are swallowed without logging.
            cell.clearClickListener(topGridItem, cell.pos)
            cell.clearClickListener(bottomGridItem, cell.pos)
        }catch (e :Exception){

        }
    }

    /**
     * No per-cell setup is needed here; all work happens in the constructor and in bind.
     */
    override fun cellInited(cell: Cell<*>) {
    }
}
