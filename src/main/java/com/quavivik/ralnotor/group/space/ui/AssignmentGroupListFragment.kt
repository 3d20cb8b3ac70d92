/*
 * Lists the groups the user manages, each as a header followed by one swipeable row per
 * assignment; load fetches the list and render draws it. Each row carries its group and task
 * indices, which task() maps back into groups. A tap opens the assignment through
 * GroupPostNavigator. The delete action asks for confirmation, calls the delete API and reloads
 * the whole list.
 */
package com.quavivik.ralnotor.group.space.ui

import android.content.DialogInterface
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.StuGroupAssignmentItemVO
import com.quavivik.ralnotor.group.space.view.SwipeAssignmentView
import com.quavivik.ralnotor.uikit.AbstractFragment
import o.ArticleApi
import o.CenterDialogBuilder
import o.ErrorCallback
import o.GroupPostNavigator
import o.RequestTransformer
import o.ServiceLocator2
import o.ToastUtils
import o.bindAutoDispose

/**
 * The groups the user manages, each with its assignments (AssignmentManageActivity): a row opens
 * the assignment, its delete takes it out of the group.
 */
class AssignmentGroupListFragment : AbstractFragment(), SwipeAssignmentView.OnSwipeClickListener {
    /**
     * Replaced whole on every load and read by index from row tags, so it matches the rows of the
     * last render.
     */
    private var groups: List<StuGroupAssignmentItemVO> = listOf()
    private lateinit var container: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        container = LinearLayout(activity)
        container.orientation = LinearLayout.VERTICAL
        // Runs on every view creation, so a recreated view fetches the list again.
        load()
        return ScrollView(activity).apply { addView(container) }
    }

    private fun load() {
        RequestTransformer.transform(ArticleApi.service().assignmentGroups).subscribe({ list ->
            groups = list ?: listOf()
            render()
        }, ErrorCallback.of { _, msg -> ToastUtils.show(activity, msg) }).bindAutoDispose(this)
    }

    private fun render() {
        // Clears all rows first, so no row from an earlier render keeps an old index.
        container.removeAllViews()
        groups.forEachIndexed { parent, group ->
            container.addView(TextView(activity).apply {
                text = group.groupName
                setPadding(32, 24, 32, 8)
                setTextColor(resources.getColor(R.color.cc_group_space_text_sub))
            })
            val tasks = group.taskList ?: listOf()
            tasks.forEachIndexed { child, task ->
                container.addView(SwipeAssignmentView(activity).apply {
                    // Passes the group index, the task index and the group's task count to the
                    // row.
                    setData(task, parent, child, tasks.size)
                    setOnSwipeClickListener(this@AssignmentGroupListFragment)
                })
            }
        }
    }

    /**
     * Reads the clicked view's tag as (group index, task index); a tag of (1, 2) gives the third
     * task of the second group.
     */
    private fun task(v: View): StuGroupAssignmentItemVO.TaskListBean {
        @Suppress("UNCHECKED_CAST")
        val position = v.tag as Pair<Int, Int>
        return groups[position.first].taskList[position.second]
    }

    override fun onContentClick(v: View) {
        // When the locator returns no navigator, the tap does nothing.
        ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java)?.openAssignmentDetail(activity, task(v).taskId.toString())
    }

    override fun onReadyCommitClick(v: View) {
        onContentClick(v)
    }

    override fun onOptClick(v: View) {
        @Suppress("UNCHECKED_CAST")
        val group = groups[(v.tag as Pair<Int, Int>).first]
        val task = task(v)
        CenterDialogBuilder.Builder()
            .setMessage(getString(R.string.cc_group_space_assignment_delete_message))
            .setNegativeText(getString(R.string.cc_group_space_assignment_delete_cancel))
            .setPositiveText(getString(R.string.cc_group_space_assignment_delete))
            .setCallback(object : CenterDialogBuilder.Listener {
                override fun onConfirm(dialog: DialogInterface) {
                    dialog.dismiss()
                    RequestTransformer.transform(ArticleApi.service().deleteAssignment(group.groupId, task.taskId)).subscribe({
                        // The list is fetched again rather than edited in place, so the indices in
                        // the new tags are recomputed.
                        load()
                    }, ErrorCallback.of { _, msg -> ToastUtils.show(activity, msg) }).bindAutoDispose(this@AssignmentGroupListFragment)
                }

                override fun onCancel(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            })
            .build(activity!!).show()
    }
}
