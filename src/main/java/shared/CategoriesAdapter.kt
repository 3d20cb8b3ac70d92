/*
 * Lists category groups, one row each with the group's title above a grid of its entries; tapping
 * an entry hands its link to the URL router.
 */
package shared

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData
import com.quavivik.ralnotor.discover.widget.category.CategoryContentView
import com.quavivik.ralnotor.discover.widget.category.CategoryView
import o.UrlRouter

/**
 * All categories: each group's title over a grid of its categories; a tap opens a category's link.
 */
class CategoriesAdapter(private val categories: List<CategoryData.Categories>) :
    RecyclerView.Adapter<CategoriesAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.category_title)
        val grid: CategoryContentView = view.findViewById(R.id.category_grid)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.discover_item_categories, parent, false))
        // Set once per holder rather than per bind, so it reads the tapped entry from the view's
        // tag; the grid must tag each item view with its CategoryEntity, or the cast throws.
        holder.grid.setOnItemClickListener(CategoryView.OnItemClickListener { view, _ ->
            val entity = view.tag as CategoryData.Categories.CategoryEntity
            UrlRouter.getInstance().open(view.context, entity.link)
        })
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = categories[position]
        holder.title.text = group.title
        // A group with null categories shows an empty grid instead of failing; the row position
        // goes along with the data.
        holder.grid.setItemData(group.categories ?: emptyList(), position)
    }

    override fun getItemCount(): Int {
        return categories.size
    }
}
