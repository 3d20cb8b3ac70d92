/*
 * A RelativeLayout that inflates a study-record card into itself, showing a cover image, a title
 * and a close button. Clicks on the close button and on the card go to two optional callbacks, and
 * updateView fills the card from a StudyRecordVo or hides it.
 */
package com.quavivik.ralnotor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.imageloader.RequestOptionsConfig
import com.quavivik.ralnotor.model.business.StudyRecordVo

import o.ImageLoader2

/**
 * @desc 学习记录
 * @className: StudyRecordView
 */
class StudyRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    lateinit var coverImageView : ImageView
    lateinit var titleTextView : TextView
    /**
     * Both callbacks are read only when a click happens, so they can be set at any time after
     * construction; a null callback makes the click do nothing.
     */
    var clickViewCallback: ((view: View) -> Unit)? = null
    var clickCloseCallback: ((view: View) -> Unit)? = null
    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with this view as root attaches the layout's views to it, which is what lets
        // the findViewById calls below find them.
        inflater.inflate(R.layout.view_study_record, this)

        coverImageView = findViewById<View>(R.id.cover_image) as ImageView
        titleTextView = findViewById<View>(R.id.last_study_record) as TextView
        findViewById<View>(R.id.btn_close_tip).setOnClickListener {
            clickCloseCallback?.invoke(it)
        }
        setOnClickListener {
            clickViewCallback?.invoke(it)
        }
    }

    fun updateView(vo: StudyRecordVo?){
        // A null record hides the card with GONE so it takes no space; a later call with a record
        // shows it again.
        if(vo == null){
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        titleTextView.text = vo.contentName
        // coverUrl is passed to ImageLoader2 as it is, with no null or empty check in this method.
        ImageLoader2.loadCornerImage(coverImageView,vo.coverUrl,RequestOptionsConfig.CCCornerType.LEFT)



    }
}
