/*
 * A LinearLayout that shows a brief: an audio row for the first audio clip with a total count,
 * plus a BriefImageDisplayLayout for the brief's images or text. Each setData variant hides the
 * whole view for a null brief. Otherwise it runs bindAudio and then sets up the image group with
 * its own orientation and click handling. When no click listener is passed, this layout itself
 * serves as the image-item listener and loads images into the tapped item. Height can be capped by
 * the maxHeight attribute, and blockTouchListener lets one callback take over taps on the layout.
 */
package com.quavivik.ralnotor.comment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.audiocomponent.AudioPlayerComponent
import com.quavivik.ralnotor.comment.R
import com.quavivik.ralnotor.richtext.business.base.vo.BriefAudioItemVO
import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO

import shared.CollectionUtils
import o.ImageLoader2

/**
 * 摘要Layout
 */
open class BriefDisplayLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), BriefImageDisplayLayout.OnBriefImageItemClickListener {
    /**
     * Shown in an item's image view when onBriefImageClick receives no image.
     */
    private val placeholderDrawable = R.drawable.cc_core_default_holder_square
    private val imageGroup: BriefImageDisplayLayout
    private val audioContainer: RelativeLayout
    private val audioPlayer: AudioPlayerComponent
    private val audioTotalText: TextView

    /**
     * Height cap in pixels from the cc_comment_brief_maxHeight attribute; 0 (the default) disables
     * the cap in onMeasure.
     */
    private var maxHeight = 0f

    protected open fun getLayoutId() = R.layout.cc_comment_brief_layout

    init {
        var typeArray = context.obtainStyledAttributes(attrs, R.styleable.cc_comment_BriefDisplayLayout)
        maxHeight = typeArray.getDimension(R.styleable.cc_comment_BriefDisplayLayout_cc_comment_brief_maxHeight, 0f)
        typeArray.recycle()

        // Inflation must finish before the findViewById calls below, because the child views come
        // from getLayoutId(), which subclasses may override.
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        imageGroup = findViewById(R.id.brief_image_group)
        audioContainer = findViewById(R.id.brief_audio_container)
        audioPlayer = findViewById(R.id.brief_audio)
        audioTotalText = findViewById(R.id.brief_audio_total)
    }

    /**
     * Caps the height spec at maxHeight. An UNSPECIFIED spec with size 0 becomes AT_MOST
     * maxHeight. Any other spec keeps its mode and only shrinks its size, so with maxHeight 200 an
     * EXACTLY 300 spec becomes EXACTLY 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (maxHeight > 0) {
            var mode = MeasureSpec.getMode(heightMeasureSpec)
            var size = MeasureSpec.getSize(heightMeasureSpec)
            if (mode == MeasureSpec.UNSPECIFIED && size == 0) {
                mode = MeasureSpec.AT_MOST
                size = maxHeight.toInt()
            } else {
                if (size.toFloat() > maxHeight) {
                    size = maxHeight.toInt()
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, mode)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /*
     * 设置数据
     */
    fun setData(
            briefVO: BriefVO?,
            strategy: BriefImageDisplayLayout.ImageLayoutStrategy,
            listener: BriefImageDisplayLayout.OnBriefImageItemClickListener? = null
    ) {
        // Delegates with showText false.
        setData(briefVO, strategy, listener, false)
    }

    /*
     * 设置数据
     */
    fun setData(
            briefVO: BriefVO?,
            strategy: BriefImageDisplayLayout.ImageLayoutStrategy,
            listener: BriefImageDisplayLayout.OnBriefImageItemClickListener? = null,
            showText: Boolean
    ) {
        // A null brief collapses the whole layout and skips binding, so stale audio or images from
        // an earlier call stay in the hidden children.
        if (briefVO == null) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        bindAudio(briefVO)

        if (briefVO.images.isEmpty()) {
            imageGroup.visibility = View.GONE
        } else {
            imageGroup.visibility = View.VISIBLE
            imageGroup.orientation = HORIZONTAL
            // Falls back to this layout as listener, so onBriefImageClick below fills in each item
            // when the caller passes none.
            imageGroup.setExpandableData(briefVO, strategy, listener ?: this, showText)
        }
    }

    fun setData(
            briefVO: BriefVO?,
            strategy: BriefImageDisplayLayout.ImageLayoutStrategy,
            showText: Int,
            listener: BriefImageDisplayLayout.OnImageClickListener,
            itemClickListener: (ArrayList<String>, Int) -> Unit
    ) {
        if (briefVO == null) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        bindAudio(briefVO)

        if (briefVO.images.isEmpty()) {
            imageGroup.visibility = View.GONE
        } else {
            imageGroup.visibility = View.VISIBLE
            // Turns the image click into the list of all image src values plus the clicked index,
            // copied into a new ArrayList on every click.
            imageGroup.setExpandableData(briefVO, strategy, showText, listener) { _, index ->
                val dataset: List<String> = briefVO.images.map {
                    return@map it.src
                }
                itemClickListener.invoke(ArrayList<String>(dataset), index)
            }
        }
    }

    /*
	 * 设置数据
     */
    fun setDataAndShowText(
            briefVO: BriefVO?,
            strategy: BriefImageDisplayLayout.ImageLayoutStrategy,
            listener: BriefImageDisplayLayout.OnImageClickListener?
    ) {
        if (briefVO == null) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        bindAudio(briefVO)

        // Unlike the other variants, text alone is enough to show the image group, and it is laid
        // out vertically.
        if (briefVO.images.isEmpty() && briefVO.text.isEmpty()) {
            imageGroup.visibility = View.GONE
        } else {
            imageGroup.visibility = View.VISIBLE
            imageGroup.orientation = VERTICAL
            imageGroup.setExpandableData(briefVO, strategy, listener)
        }
    }

    private fun bindAudio(briefVO: BriefVO) {
        // The audio row needs both a positive total count and a non-empty audios list. Only the
        // first entry is played, and it is cast to BriefAudioItemVO.
        if (briefVO.audioTotalCount >= 1
                && !CollectionUtils.isEmpty(briefVO.audios)) {
            audioContainer.visibility = View.VISIBLE
            audioPlayer.audioUrl = (briefVO.audios[0] as BriefAudioItemVO).src
            audioPlayer.audioDuration = (briefVO.audios[0] as BriefAudioItemVO).duration
            // With a count of exactly 1 the total label is made INVISIBLE rather than GONE, so it
            // still takes up its space in the row.
            if (briefVO.audioTotalCount <= 1) {
                audioTotalText.visibility = INVISIBLE
            } else {
                audioTotalText.visibility = View.VISIBLE
            }
            audioTotalText.text = context.resources.getString(R.string.cc_comment_format_audio_total, briefVO.audioTotalCount)
        } else {
            audioContainer.visibility = View.GONE
        }
    }

    override fun onItemClick(item: GridDisplayLayout.GridImageItemView?, position: Int, extra: Int) {}

    /**
     * Default item binding when no listener was supplied. It loads the image source into the
     * item's image view and shows the total-image label when imageTotalCount is at least 1. For
     * example, a count of 0 or a null vo hides the label.
     */
    override fun onBriefImageClick(
            item: GridDisplayLayout.GridImageItemView?,
            image: BriefImageItemVO?,
            vo: BriefVO?
    ) {
        if (image != null) {
            item?.imageView?.let {
                ImageLoader2.loadImage(it, image.src)
            }

            item?.textView?.text = context!!.getString(R.string.cc_comment_format_image_total, vo?.imageTotalCount)

            item?.textView?.visibility = if ((vo?.imageTotalCount ?: 0) < 1) {
                GONE
            } else {
                VISIBLE
            }
        } else {
            // A null image leaves the text view untouched and only resets the picture to the
            // placeholder.
            item?.imageView?.setImageResource(placeholderDrawable)
        }
    }


    /**
     * 1. 设置空白区域拦截事件
     */
    var blockTouchListener: (() -> Unit)? = null
        set(value) {
            field = value
            // The click listener reads the backing field at click time, so a later assignment
            // replaces the callback. Assigning null leaves a listener installed that simply does
            // nothing.
            setOnClickListener {
                field?.invoke()
            }
        }

    /**
     * While blockTouchListener is set, every ACTION_UP that reaches this method fires the
     * callback. Returning true takes the gesture away from the child that was handling it, so
     * child clicks are replaced by the callback.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (blockTouchListener != null
                && ev != null
                && ev?.action == MotionEvent.ACTION_UP) {
            blockTouchListener?.invoke()
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }
}
