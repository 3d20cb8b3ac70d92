/*
 * Shows a homework's attachment list with a divider, an editor shadow and a teacher-only label,
 * all of them hidden until state says otherwise. The view owns mAttachmentList and gives that same
 * list to HwAttachmentAdapter, so every change here is followed by a notify call on the adapter.
 * Two flags drive visibility: inEditor switches the divider, the shadow and the adapter's delete
 * mode, while teacherOnly hides the list and shows the label. addAttachments and removeAttachment
 * change the content and then check visibility again.
 */
package com.quavivik.ralnotor.widget.homework

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.uikit.R

/**
 * 作业附件
 */
class HomeWorkAttachmentView : LinearLayout {

    private val mRvAttachments: RecyclerView
    private val mLLDivider: LinearLayout
    private val mTvVisibleTeacher: TextView
    private val mShadowView: View
    /**
     * Shared by reference with mAdapter, which reads it directly; any change must be followed by a
     * notify call on mAdapter.
     */
    private val mAttachmentList = mutableListOf<AttachmentInfo>()
    private val mAdapter = HwAttachmentAdapter(mAttachmentList)

    // 作业编辑状态下动态更新一些属性
    var inEditor: Boolean = false
        set(value) {
            // Store first, because showInEditor reads inEditor and needs the new value.
            field = value
            showInEditor()
        }

    var teacherOnly = false
        set(value) {
            field = value
            if (field) {
                // Hides the list and divider even when attachments exist; setting the flag back to
                // false shows them again only when the list is non-empty.
                hideAttachments()
            } else if (mAttachmentList.isNotEmpty()) {
                showAttachments()
            }

            // The label follows the flag whatever the list holds; for example, true with no
            // attachments still shows it.
            toggleTeacherVisible(field)
        }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Children must be inflated before the findViewById calls below.
        inflate(context, R.layout.cc_uikit_attachment_view, this)

        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.cc_uikit_white))
        mRvAttachments = findViewById(R.id.cc_uikit_rv_hw_attachment_items)
        mLLDivider = findViewById(R.id.cc_uikit_ll_attachment_divider)
        mTvVisibleTeacher = findViewById(R.id.cc_uikit_tv_visible_teacher)
        mShadowView = findViewById(R.id.cc_uikit_v_attachment_shadow)


        mRvAttachments.adapter = mAdapter
        // All four parts start hidden and appear only through addAttachments, inEditor or
        // teacherOnly.
        mRvAttachments.visibility = View.GONE
        mLLDivider.visibility = View.GONE
        mTvVisibleTeacher.visibility = View.GONE
        mShadowView.visibility = View.GONE
    }

    /**
     * The Boolean passed to the listener is true only for a tap on a row's delete icon while the
     * adapter is in delete mode.
     */
    fun setOnAttachmentClickListener(itemClickListener: (View, Int, AttachmentInfo, Boolean) -> Unit) {
        mAdapter.itemClickListener = itemClickListener
    }

    fun addAttachments(list: List<AttachmentInfo>) {
        // Replaces the whole content; any earlier list is discarded.
        mAttachmentList.clear()
        mAttachmentList.addAll(list)
        mAdapter.notifyDataSetChanged()

        // teacherOnly takes precedence over a non-empty list, so the content stays loaded but
        // hidden.
        if (list.isEmpty() || teacherOnly) {
            hideAttachments()
        } else {
            showAttachments()
        }
    }

    fun removeAttachment(index: Int) {
        // Indexes outside the list, such as -1, are ignored without effect.
        if (index < mAttachmentList.size && index >= 0) {
            mAttachmentList.removeAt(index)
            mAdapter.notifyItemRemoved(index)

            // Removing the last item hides the list; it comes back only through addAttachments
            // with a non-empty list.
            if (mAttachmentList.isEmpty()) {
                hideAttachments()
            }
        }
    }

    fun getAttachmentInfo(index: Int): AttachmentInfo? {
        // Returns null instead of throwing for an index outside the list.
        return mAttachmentList.getOrNull(index)
    }

    private fun showInEditor() {
        if (inEditor) {
            // In editor mode the divider is always hidden and the shadow shown, whatever the
            // content.
            mLLDivider.visibility = View.GONE
            mShadowView.visibility = View.VISIBLE
        } else {
            // Outside the editor the divider shows only when the list is visible, meaning
            // attachments are present and teacherOnly is false.
            mLLDivider.visibility = if (mAttachmentList.isNotEmpty() && !teacherOnly) View.VISIBLE else View.GONE
            mShadowView.visibility = View.GONE
        }

        // Switching delete makes the adapter rebind every row with editor sizes and delete icons.
        mAdapter.delete = inEditor
    }

    private fun showAttachments() {
        // Keeps the divider hidden in editor mode, matching showInEditor.
        if (!inEditor) {
            mLLDivider.visibility = View.VISIBLE
        }
        mRvAttachments.visibility = View.VISIBLE
    }

    private fun hideAttachments() {
        mLLDivider.visibility = View.GONE
        mRvAttachments.visibility = View.GONE
    }

    private fun toggleTeacherVisible(visible: Boolean) {
        mTvVisibleTeacher.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TAG = "HomeWorkAttachmentView"
    }
}
