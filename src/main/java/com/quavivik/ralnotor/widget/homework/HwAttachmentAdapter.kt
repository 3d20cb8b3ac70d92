/*
 * Binds each AttachmentInfo from a list it never modifies to a row with a name, a formatted size,
 * a file-type icon and a delete icon. The delete flag chooses between two sets of row heights and
 * margins and decides whether the delete icon shows, and changing it rebinds every row. Taps on a
 * row or on its delete icon reach itemClickListener with the row's current position and its
 * attachment.
 */
package com.quavivik.ralnotor.widget.homework

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.ralnotor.uikit.R

import o.DensityUtils2
import util.FileSizeFormatter
import util.FileTypeUtils

/**
 * The owner may change this list, and it must notify the adapter after each change or the
 * positions used here go stale.
 */
class HwAttachmentAdapter(private val mAttachments: List<AttachmentInfo>) : RecyclerView.Adapter<HwAttachmentAdapter.ViewHolder>() {
    var delete = false
        set(value) {
            // Store before notifyDataSetChanged so that each rebind reads the new mode.
            field = value
            notifyDataSetChanged()
        }

    /**
     * The last argument is false for a tap on the row itself; for the delete icon it carries the
     * current delete flag.
     */
    var itemClickListener: ((v: View, index: Int, attInfo: AttachmentInfo, delete: Boolean) -> Unit)? = null

    companion object {
        /**
         * The value from FileTypeUtils.getFileType that getFileTypeDrawable treats as having no
         * known type.
         */
        const val FILE_TYPE_ERROR = -1

        /**
         * Pixel sizes from DensityUtils2.dpToPx, computed once. Each normal value has an Editor
         * variant that is used while delete is true; for example, the height goes from 112f to
         * 92f.
         */
        val rootHeight = DensityUtils2.dpToPx(112f)
        val rootHeightEditor = DensityUtils2.dpToPx(92f)
        val rootMarginV = DensityUtils2.dpToPx(12f)
        val rootMarginVEditor = DensityUtils2.dpToPx(10f)
        val nameMarginTop = DensityUtils2.dpToPx(6f)
        val nameMarginTopEditor = DensityUtils2.dpToPx(4f)
        val nameMarginBottom = DensityUtils2.dpToPx(6f)
        val nameMarginBottomEditor = DensityUtils2.dpToPx(2f)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.cc_uikit_tv_attachment_name)
        val tvSize: TextView = itemView.findViewById(R.id.cc_uikit_tv_attachment_size)
        val ivIcon: ImageView = itemView.findViewById(R.id.cc_uikit_iv_attachment_icon)
        val ivDelete: ImageView = itemView.findViewById(R.id.cc_uikit_iv_attachment_delete)

        init {
            itemView.setOnClickListener { v -> onClick(v, false) }

            // The delete flag is read at tap time, not at bind time, so a mode change made after
            // binding still applies.
            ivDelete.setOnClickListener { v -> onClick(v, delete) }
        }

        /** A row whose removal is still pending has no position and takes no tap. */
        private fun onClick(v: View, deleting: Boolean) {
            val pos = adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                itemClickListener?.invoke(v, pos, mAttachments[pos], deleting)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cc_uikit_item_attachment, parent, false)
        // Only the starting height; onBindViewHolder sets the row height again in both modes.
        if (delete) {
            val root = view.findViewById<FrameLayout>(R.id.cc_uikit_fl_attachment_item_root)
            root.layoutParams.height = DensityUtils2.dpToPx(92f)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachment = mAttachments[position]
        // The cast holds because RecyclerView gives its children RecyclerView.LayoutParams, a
        // MarginLayoutParams subclass.
        val rootParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        val nameParams = holder.tvName.layoutParams as ViewGroup.MarginLayoutParams
        if (delete) {
            rootParams.height = rootHeightEditor
            rootParams.topMargin = rootMarginVEditor
            nameParams.topMargin = nameMarginTopEditor
            nameParams.bottomMargin = nameMarginBottomEditor
        } else {
            rootParams.height = rootHeight
            rootParams.topMargin = rootMarginV
            nameParams.topMargin = nameMarginTop
            nameParams.bottomMargin = nameMarginBottom
        }
        // Reassigning the params makes the views lay out again with the new sizes. A recycled row
        // may still carry the other mode's values, so both branches set every field.
        holder.itemView.layoutParams = rootParams
        holder.tvName.layoutParams = nameParams

        holder.tvName.text = attachment.fileName
        holder.tvSize.text = FileSizeFormatter.format(attachment.fileSize)

        val drawable = getFileTypeDrawable(holder.itemView.context, attachment.fileName)
        // When the drawable is null, the icon keeps whatever it last showed.
        if (drawable != null) {
            holder.ivIcon.setImageDrawable(drawable)
        }
        holder.ivDelete.visibility = if (delete) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = mAttachments.size

    private fun getFileTypeDrawable(context: Context, fileName: String): Drawable? {
        val type = FileTypeUtils.getFileType(fileName)
        // An unknown type falls back to the generic unknown-file drawable.
        return if (type != FILE_TYPE_ERROR) {
            FileTypeUtils.getDrawable(context, type)
        } else {
            ContextCompat.getDrawable(context, R.drawable.cc_pubres_file_type_unknow)
        }
    }
}
