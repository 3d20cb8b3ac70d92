/*
 * Lays out a list as a header, one row per category, and a footer, with the category at
 * dividerIndex drawn as a divider instead of a role. Position p maps to categories[p - 1]. Role
 * rows get the category's icon, its name and a grid of its tag views. Tapping a tag flips
 * categorySelected on the tag object itself and passes that tag to the listener.
 */
package o

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.interestguide.R
import com.quavivik.ralnotor.interestguide.vo.CategoryVo

/**
 * The interest guide's categories: under the header, each role with its tags (a tap toggles a
 * tag and tells the listener), the divider before the roles the user didn't choose, then the
 * footer.
 */
class CategoryAdapter(private val categories: List<CategoryVo>, private val dividerIndex: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var headerView: View? = null
    var footerView: View? = null
    private var listener: ((CategoryVo) -> Unit)? = null

    fun setOnCategoryClickListener(listener: (CategoryVo) -> Unit) {
        this.listener = listener
    }

    /**
     * Adds two rows for the header and footer. Three categories with dividerIndex 1 give five
     * rows: header, role, divider, role, footer.
     */
    override fun getItemCount(): Int = categories.size + 2

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> TYPE_HEADER
        position == itemCount - 1 -> TYPE_FOOTER
        // Checked after the footer, so a dividerIndex that is negative or at or beyond the list's
        // size gives no divider row.
        position - 1 == dividerIndex -> TYPE_DIVIDER
        else -> TYPE_ROLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            // A header or footer view not set when the row is created falls back to an empty View.
            TYPE_HEADER -> headerView ?: View(parent.context)
            TYPE_FOOTER -> footerView ?: View(parent.context)
            TYPE_DIVIDER -> LayoutInflater.from(parent.context).inflate(R.layout.item_category_divider, parent, false)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.item_category_role, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header, footer and divider rows carry no data to bind.
        if (getItemViewType(position) != TYPE_ROLE) {
            return
        }
        val role = categories[position - 1]
        val view = holder.itemView
        view.findViewById<ImageView>(R.id.image_role).setImageResource(role.parentResId)
        view.findViewById<TextView>(R.id.text_role_name).text = role.categoryName
        val tags = view.findViewById<GridLayout>(R.id.grid_tags)
        // Holders are reused, so the previous role's tags are cleared before this role's tags are
        // added.
        tags.removeAllViews()
        for (tag in role.children.orEmpty()) {
            val tagView = LayoutInflater.from(view.context).inflate(R.layout.item_category_tag, tags, false) as TextView
            tagView.text = tag.categoryName
            tagView.setBackgroundResource(tag.categoryResId)
            tagView.isSelected = tag.categorySelected
            tagView.setOnClickListener {
                // The model is changed first, so a later rebind of this row shows the same
                // selection.
                tag.categorySelected = !tag.categorySelected
                tagView.isSelected = tag.categorySelected
                listener?.invoke(tag)
            }
            tags.addView(tagView)
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ROLE = 1
        private const val TYPE_DIVIDER = 2
        private const val TYPE_FOOTER = 3
    }
}
