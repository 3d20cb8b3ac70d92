/*
 * Maps each ProgramItem subtype to a view type from 0 to 8. Evaluate rows (5) get a
 * RatingHeaderView and the no-more row (6) a LoadMoreFooterView; every other type uses the shared
 * cc_content_item_program layout, filled through Holder.bind with up to four texts. Taps that open
 * page panels go through the ProgramViewModel, looked up from the activity at tap time, so they do
 * nothing when the activity is null. Teacher taps, recommend taps and series video rows go to
 * navigators found through ServiceLocator2, and do nothing when none is found. tagsExpanded keeps
 * each evaluate row's tag state by video id until clearCache.
 */
package o

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsrating.view.RatingHeaderView
import com.quavivik.ralnotor.content.R
import com.quavivik.ralnotor.content.ui.content.viewmodel.ProgramViewModel
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView

/**
 * The rows of the program detail list: the program, its series, teacher and group, its ratings
 * and the recommended programs. Taps open the page's panels through the view model, or the
 * program, user or group they show.
 */
class ProgramAdapter(private val activity: FragmentActivity?, private val items: MutableList<ProgramItem>)
    : RecyclerView.Adapter<ProgramAdapter.Holder>() {

    /** Whether each evaluate row's tags were expanded, kept while the page shows the program. */
    private val tagsExpanded = HashMap<Long, Boolean>()

    /**
     * ViewModelProviders.of(activity) gives the activity-scoped ProgramViewModel, so the adapter
     * drives the same instance as the page.
     */
    private fun viewModel(): ProgramViewModel? = activity?.let { ViewModelProviders.of(it).get(ProgramViewModel::class.java) }

    /**
     * After this, every evaluate row binds with its tags collapsed, the default used at the lookup
     * in onBindViewHolder.
     */
    fun clearCache() {
        tagsExpanded.clear()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Any other ProgramItem gets 8 and is bound in the else branch as the plain no-more text row.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ProgramDetailItem -> 0
        is ProgramSeriesItem -> 1
        is ProgramTeacherItem -> 2
        is ProgramGroupItem -> 3
        is ProgramHeaderItem -> 4
        is ProgramEvaluateItem -> 5
        is ProgramNoMoreItem -> 6
        is ProgramRecommendItem -> 7
        else -> 8
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view: View = when (viewType) {
            5 -> RatingHeaderView(parent.context).apply { setIsNeedRatingButton(true) }
            6 -> LoadMoreFooterView(parent.context)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.cc_content_item_program, parent, false)
        }
        // Views built in code here have no layout params of their own, so this gives them, like
        // the inflated rows, full width and content height.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        when (item) {
            is ProgramDetailItem -> {
                holder.bind(item.videoName, context.getString(R.string.cc_content_play_count, item.playCount),
                        item.intro?.plainText(), context.getString(R.string.cc_content_intro))
                holder.itemView.setOnClickListener { viewModel()?.openProgramSummary() }
            }
            is ProgramSeriesItem -> {
                holder.bind(context.getString(R.string.cc_content_series_title, item.videoCount), item.seriesName,
                        context.getString(R.string.cc_content_subscribe_count, item.subscribeCount), null)
                holder.list.removeAllViews()
                item.videos?.forEach { video ->
                    val row = LayoutInflater.from(context).inflate(R.layout.cc_content_item_series_video, holder.list, false) as TextView
                    // Rows read index and then name; for example, index 3 and videoName Intro give
                    // "3. Intro".
                    row.text = "${video.index}. ${video.videoName}"
                    row.isSelected = video.isSelected
                    // Each video row opens that video within its series, while a tap elsewhere on
                    // the item opens the series panel.
                    row.setOnClickListener { openVideo(context, video.videoId, item.seriesId) }
                    holder.list.addView(row)
                }
                holder.itemView.setOnClickListener { viewModel()?.openProgramSeries() }
            }
            is ProgramTeacherItem -> {
                val card = item.authorCard
                holder.bind(context.getString(R.string.cc_content_teacher), card?.userName, card?.intro, null)
                holder.itemView.setOnClickListener {
                    // Without an author card the tap does nothing; the user id is narrowed to Int
                    // for the card navigator.
                    if (card != null) {
                        ServiceLocator2.getInstance().getService(UserCardNavigator::class.java)?.openUserCard(context, card.userId.toInt(), -1)
                    }
                }
            }
            is ProgramGroupItem -> {
                val group = item.getGroupInfo()
                // The member count line appears only when group info is present, because bind
                // hides a null text.
                holder.bind(context.getString(R.string.cc_content_group), group?.groupName,
                        if (group == null) null else context.getString(R.string.cc_content_group_members, group.memberCount), null)
                holder.itemView.setOnClickListener {
                    GroupNavigator.openGroup(context, item.videoId.toString(), item.groupId, false, item.groupMember)
                }
            }
            is ProgramHeaderItem -> holder.bind(item.title, null, null, null)
            is ProgramEvaluateItem -> {
                val header = holder.itemView as RatingHeaderView
                val bundle = item.ratingBundle
                // The header is filled only when the bundle carries header data, and it gets this
                // row's adapter position.
                if (bundle?.headerData != null) {
                    header.setData(bundle.headerData!!, 1, item.videoId.toString(), position)
                }
                // The stored state is looked up by video id and counts as collapsed when absent.
                header.setSupportTagsExpand(tagsExpanded[item.videoId] ?: false)
                header.setOnClickListener { viewModel()?.openProgramEvaluate(item) }
            }
            is ProgramNoMoreItem -> {
                val footer = holder.itemView as LoadMoreFooterView
                footer.setFooterStatus(item.loadStatus)
                // Retry asks the view model to reload the recommended programs for this row's
                // video id.
                footer.setOnRetryListener { viewModel()?.refreshRecommends(true, item.videoId) }
            }
            is ProgramRecommendItem -> {
                val vo = item.recommend
                holder.bind(vo.contentName, vo.createUserName, vo.categoryName, null)
                holder.itemView.setOnClickListener {
                    ServiceLocator2.getInstance().getService(SeriesNavigator::class.java)?.openContentById(context, vo.contentId.toString())
                }
            }
            else -> holder.bind(context.getString(R.string.cc_content_no_more), null, null, null)
        }
    }

    private fun openVideo(context: android.content.Context, videoId: Long, seriesId: Long) {
        ServiceLocator2.getInstance().getService(SeriesNavigator::class.java)?.openSeries(context, videoId.toString(), seriesId.toString())
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These are nullable because rating and footer views are wrapped in the same Holder and
         * lack these ids; show then does nothing for them.
         */
        private val title: TextView? = view.findViewById(R.id.program_item_title)
        private val subtitle: TextView? = view.findViewById(R.id.program_item_subtitle)
        private val text: TextView? = view.findViewById(R.id.program_item_text)
        private val action: TextView? = view.findViewById(R.id.program_item_action)
        /**
         * Lazy, so the list is looked up only when a series row uses it.
         */
        val list: LinearLayout by lazy { view.findViewById<LinearLayout>(R.id.program_item_list) }

        fun bind(titleText: String?, subtitleText: String?, bodyText: String?, actionText: String?) {
            show(title, titleText)
            show(subtitle, subtitleText)
            show(text, bodyText)
            show(action, actionText)
            // Every bind clears the list, so a reused row keeps no video rows from its previous
            // item; the series branch then adds its own.
            view().findViewById<LinearLayout>(R.id.program_item_list)?.removeAllViews()
        }

        private fun view(): View = itemView

        private fun show(view: TextView?, value: String?) {
            view?.text = value
            // A null or empty value hides the view, so bind(title, null, null, null) shows only
            // the title.
            view?.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
