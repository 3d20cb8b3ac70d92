/*
 * Shows units as groups and their lessons as children of an expandable list. It reads and flips
 * the selection flags on the DownloadCatalogueVo and CatalogueChild objects themselves, so the
 * caller's list reflects every tap. A tap on a row flips a flag, tells the CheckListener and then
 * redraws with notifyDataSetChanged. Downloaded rows hide their box, show gray text and ignore
 * taps. Names are asked of the NameProvider on every bind, and a null name shows as empty, so a
 * later redraw shows names that have arrived since.
 */
package o

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.quavivik.ralnotor.content.ocsdownload.R

/**
 * The download catalogue's units and lessons: a lesson not yet downloaded is checked or unchecked
 * by a tap, a unit's box checks all its lessons that may be; names come from the provider as they
 * load.
 */
class DownloadCatalogueAdapter(private val units: List<DownloadCatalogueVo>, private val names: NameProvider,
                               private val listener: CheckListener) : BaseExpandableListAdapter() {

    interface NameProvider {
        fun getUnitName(unitId: Int): String?
        fun getLessonName(lessonId: Long): String?
    }

    interface CheckListener {
        fun onLessonChecked(groupPosition: Int, childPosition: Int, lessonId: Long, isChecked: Boolean)
        fun onLessonsChecked(groupPosition: Int, data: MutableList<Long>?, isChecked: Boolean)
    }

    override fun getGroupCount(): Int = units.size

    override fun getChildrenCount(groupPosition: Int): Int = units[groupPosition].catalogueChildList.size

    override fun getGroup(groupPosition: Int): Any = units[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): Any = units[groupPosition].catalogueChildList[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = units[groupPosition].catalogueChildList[childPosition].lessonId

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.cc_content_item_download_catalogue, parent, false)
        val unit = units[groupPosition]
        view.findViewById<TextView>(R.id.catalogue_name).text = names.getUnitName(unit.unitId) ?: ""
        view.findViewById<TextView>(R.id.catalogue_state).text = ""
        bindBox(view, unit.allDownloaded, unit.allSelected) {
            // Only lessons not yet downloaded are passed on; for a unit of three lessons with
            // lesson 2 downloaded, the ids of lessons 1 and 3 are sent.
            val ids = unit.catalogueChildList.filter { !it.isDownloaded }.map { it.lessonId }.toMutableList()
            // The new state is the opposite of the unit's flag, not of each lesson's, so a partly
            // selected unit whose flag is false selects all its open lessons on one tap.
            val checked = !unit.allSelected
            unit.allSelected = checked
            unit.catalogueChildList.forEach { if (!it.isDownloaded) it.isSelected = checked }
            listener.onLessonsChecked(groupPosition, ids, checked)
            notifyDataSetChanged()
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.cc_content_item_download_catalogue, parent, false)
        val unit = units[groupPosition]
        val child = unit.catalogueChildList[childPosition]
        // Lesson index 3 shows as "3." followed by the name, or as just "3." while the provider
        // has no name yet.
        view.findViewById<TextView>(R.id.catalogue_name).text = "${child.lessonIndex}." + (names.getLessonName(child.lessonId) ?: "")
        view.findViewById<TextView>(R.id.catalogue_state).text =
                if (child.isDownloaded) parent.context.getString(R.string.cc_content_download_state_done) else ""
        // Children are indented by 48 pixels, and group rows keep the layout's own padding.
        view.setPadding(48, 0, 0, 0)
        bindBox(view, child.isDownloaded, child.isSelected) {
            child.isSelected = !child.isSelected
            // Unchecking a lesson clears the unit's flag, so the unit's box shows unchecked after
            // the redraw.
            if (!child.isSelected) {
                unit.allSelected = false
            }
            listener.onLessonChecked(groupPosition, childPosition, child.lessonId, child.isSelected)
            notifyDataSetChanged()
        }
        return view
    }

    private fun bindBox(view: View, downloaded: Boolean, selected: Boolean, toggle: () -> Unit) {
        val box = view.findViewById<CheckBox>(R.id.catalogue_check)
        box.visibility = if (downloaded) View.INVISIBLE else View.VISIBLE
        box.isChecked = selected
        // The box takes no taps itself, so the row's click listener set below does the toggling
        // and the whole row is the target.
        box.isClickable = false
        view.findViewById<TextView>(R.id.catalogue_name).setTextColor(if (downloaded) Color.GRAY else Color.BLACK)
        // The listener is set again on every bind, replacing the one a recycled view carried, so a
        // tap acts on the row now shown.
        view.setOnClickListener { if (!downloaded) toggle() }
    }
}
