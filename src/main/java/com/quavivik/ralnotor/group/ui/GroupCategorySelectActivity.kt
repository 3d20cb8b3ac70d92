/*
 * Lets the user pick a sub-category from the server's two-level category tree. load flattens the
 * tree into rows, each parent followed by its children, and only child rows respond to taps.
 * choose puts the name, id and bi id into the result. For a fee group it first fetches what the
 * category asks of the owner and attaches that before finishing. Loading and request errors are
 * shown in the LoadingStatusLayout, whose retry runs load again.
 */
package com.quavivik.ralnotor.group.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.model.business.GroupCategoryDetailVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import io.reactivex.functions.Consumer
import o.ApiFactory
import o.GroupApi
import o.RequestTransformer
import o.bind

/**
 * Picks the category of a group being created or edited: the server's categories, each with its
 * sub-categories to choose from. The choice goes back as category_name ("parent-child"),
 * category_id and bi_category_id; for a fee group (type 3) with what the category asks of its
 * owner (extra_category_info).
 */
class GroupCategorySelectActivity : AbstractActivity() {

    /**
     * Flattened tree. A parent is stored as (null, parent) and each child as (parent, child). For
     * parent A with children a1 and a2, the rows are [(null, A), (A, a1), (A, a2)].
     */
    private val rows = mutableListOf<Pair<GroupCategoryDetailVo?, GroupCategoryDetailVo>>()
    private val groupApi = ApiFactory.create(GroupApi::class.java)
    private lateinit var statusLayout: LoadingStatusLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_activity_category_select)
        findViewById<View>(R.id.image_back).setOnClickListener { finish() }
        statusLayout = findViewById(R.id.loading_layout)
        // Retry always reloads the category list, even after a failure in choose.
        statusLayout.setOnRetryListener { load() }
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                            .inflate(if (viewType == 0) R.layout.cc_group_item_category_title else R.layout.cc_group_item_category, parent, false)) {}

            // A null first element marks a header row (type 0). Any other row is a child row (type
            // 1).
            override fun getItemViewType(position: Int) = if (rows[position].first == null) 0 else 1

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val (parentCategory, category) = rows[position]
                (holder.itemView as TextView).text = category.categoryName
                // Selection compares with the EXTRA_CATEGORY_ID extra, which is 0 when absent.
                // Headers are compared too.
                holder.itemView.isSelected = category.categoryId == intent.getIntExtra(EXTRA_CATEGORY_ID, 0)
                // Header rows have no parent, so tapping them does nothing.
                holder.itemView.setOnClickListener { if (parentCategory != null) choose(parentCategory, category) }
            }

            override fun getItemCount() = rows.size
        }
        load()
    }

    private fun load() {
        statusLayout.showLoading()
        // A response rebuilds all rows from scratch. A parent with a null child list adds only its
        // header row.
        RequestTransformer.transform(groupApi.getCategories()).subscribe(Consumer<List<GroupCategoryDetailVo>> { categories ->
            rows.clear()
            for (parent in categories) {
                rows.add(Pair(null, parent))
                parent.categoryDetailVoList?.forEach { rows.add(Pair(parent, it)) }
            }
            findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
            // An empty category list shows the empty state instead of the list.
            if (rows.isEmpty()) statusLayout.showEmpty() else statusLayout.showContent()
        }, Consumer<Throwable> { statusLayout.showError() }).bind(this)
    }

    private fun choose(parent: GroupCategoryDetailVo, category: GroupCategoryDetailVo) {
        // Parent A and child a1 give the name "A-a1".
        val result = Intent().putExtra("category_name", parent.categoryName + "-" + category.categoryName)
                .putExtra("category_id", category.categoryId)
                .putExtra("bi_category_id", category.biCategoryId)
        // Every type other than TYPE_FEE, including a missing extra read as 0, returns the result
        // at once.
        if (intent.getIntExtra(EXTRA_GROUP_TYPE, 0) != CreateEditGroupActivity.TYPE_FEE) {
            setResult(Activity.RESULT_OK, result)
            finish()
            return
        }
        // The permission request uses the child's bi id. On error the screen stays open with the
        // error state, and its retry reloads the categories instead of repeating this request.
        RequestTransformer.transform(groupApi.getCategoryPermission(category.biCategoryId, CATEGORY_TYPE_GROUP)).subscribe({
            setResult(Activity.RESULT_OK, result.putExtra("extra_category_info", it))
            finish()
        }, { statusLayout.showError() }).bind(this)
    }

    companion object {
        const val EXTRA_CATEGORY_ID = "extra_category_id"
        const val EXTRA_GROUP_TYPE = "extra_group_type"
        private const val CATEGORY_TYPE_GROUP = 20
    }
}
