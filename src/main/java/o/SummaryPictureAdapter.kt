/*
 * Builds each row in code as a plain ImageView with no layout file, and loads the picture's src
 * into it, passing the same default cover drawable for both of the loader's fallback images.
 */
package o

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO

/** The pictures of a group's summary, in a row. */
class SummaryPictureAdapter(private val context: Context, private val pictures: List<BriefImageItemVO>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The DensityUtils size for 64 dp sets both sides, so each picture is square; CENTER_CROP
        // fills it by cropping, not stretching.
        val size = DensityUtils.dp2px(context, 64f)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.layoutParams = ViewGroup.LayoutParams(size, size)
        return object : RecyclerView.ViewHolder(image) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder wraps the ImageView made above.
        ImageLoader2.loadImage(holder.itemView as ImageView, pictures[position].src, R.drawable.cc_course_default_cover, R.drawable.cc_course_default_cover)
    }

    override fun getItemCount() = pictures.size
}
