package com.quavivik.ralnotor.comment.ui.widget.replyinputmedia

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.gson.Gson
import com.quavivik.ralnotor.audiocomponent.AudioPlayerComponent
import com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity
import com.quavivik.ralnotor.richtext.business.base.vo.BriefAudioItemVO
import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO
import o.DensityUtils
import o.PhotoSelectCallback
import o.PhotoSelectCallbackHolder

/**
 * The reply input's media panel: the media of each reply target (0 the comment itself, else the
 * reply or submission answered), those of the selected target shown. A picture is an
 * ImageMediaView with its MediaUploader (it uploads, retries and is deleted there); the voice
 * message a player of the recording's address and length in seconds. onChange hears a target's
 * media change (added, uploaded, failed, deleted).
 */
class ReplyMediaPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface MediaUploader {
        fun filePath(): String?
        fun isUploadStarted(): Boolean
        fun setUploadStarted(started: Boolean)
        fun isUploadSuccess(): Boolean
        fun setUploadSuccess(success: Boolean)
        fun setUrl(url: String?)
    }

    /** A picked picture and its upload: failed once an upload ended without success, until it starts again. */
    class Picture(private val path: String) : MediaUploader {
        private var started = false
        private var success = false
        var failed = false
            private set
        var url: String? = null
            private set

        override fun filePath() = path
        override fun isUploadStarted() = started
        override fun setUploadStarted(started: Boolean) {
            this.started = started
            failed = failed && !started
        }

        override fun isUploadSuccess() = success
        override fun setUploadSuccess(success: Boolean) {
            this.success = success
            failed = !success
        }

        override fun setUrl(url: String?) {
            this.url = url
        }
    }

    var onChange: (() -> Unit)? = null
    private val rows = HashMap<Long, LinearLayout>()
    private var selected = 0L

    private fun row(target: Long) = rows.getOrPut(target) {
        LinearLayout(context).also { if (target == selected) addView(it) }
    }

    private fun children(target: Long): List<View> = rows[target]?.let { row -> (0 until row.childCount).map { row.getChildAt(it) } } ?: listOf()

    private fun pictures(target: Long) = children(target).mapNotNull { (it as? ImageMediaView)?.mMediaUploader as? Picture }

    private fun voice(target: Long) = children(target).firstOrNull { it is AudioPlayerComponent } as? AudioPlayerComponent

    /** Shows the target's media from now. */
    fun select(target: Long) {
        selected = target
        removeAllViews()
        rows[target]?.let { addView(it) }
    }

    /** The user picks a picture for the target through the app's picker. */
    fun pickPicture(activity: Activity, target: Long) {
        PhotoSelectCallbackHolder.getInstance().setCallback(object : PhotoSelectCallback {
            override fun onSuccess(path: String) = addPicture(target, path)

            override fun onFailure(message: String) {}
        })
        PhotoSelectorActivity.start(activity, PhotoSelectorActivity.MODE_ALBUM, true, 1, 1)
    }

    fun addPicture(target: Long, path: String) {
        val row = row(target)
        val view = ImageMediaView(context)
        view.updateBlock = { _, delete ->
            if (delete) row.removeView(view)
            onChange?.invoke()
        }
        row.addView(view, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .apply { rightMargin = DensityUtils.dip2px(context, 8f) })
        view.setImageFileInfo(Picture(path))
        onChange?.invoke()
    }

    /** The target's voice message; a new one replaces it. */
    fun setVoice(target: Long, url: String, seconds: Long) {
        val row = row(target)
        voice(target)?.let { row.removeView(it) }
        row.addView(AudioPlayerComponent(context).apply {
            audioUrl = url
            audioDuration = seconds
        }, LinearLayout.LayoutParams(DensityUtils.dip2px(context, 72f), DensityUtils.dip2px(context, 36f)).apply { gravity = Gravity.CENTER_VERTICAL })
        onChange?.invoke()
    }

    fun hasMedia(target: Long) = children(target).isNotEmpty()

    /** Every picture of the target uploaded. */
    fun isReady(target: Long) = pictures(target).all { it.isUploadSuccess() }

    fun hasPendingUpload() = rows.keys.any { target -> pictures(target).any { !it.isUploadStarted() } }

    fun isUploading() = rows.keys.any { target -> pictures(target).any { it.isUploadStarted() && !it.isUploadSuccess() && !it.failed } }

    fun imageCount(target: Long) = pictures(target).size

    fun audioCount(target: Long) = if (voice(target) == null) 0 else 1

    /** The target's media with the text as the editors' brief JSON, "" without media. */
    fun brief(target: Long, text: String): String {
        if (!hasMedia(target)) return ""
        val images = pictures(target).map {
            val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(it.filePath(), size)
            BriefImageItemVO(it.url ?: "", size.outWidth, size.outHeight)
        }
        val audios = listOfNotNull(voice(target)?.let { BriefAudioItemVO(it.audioUrl ?: "", it.audioDuration, "audio/mp3") })
        return Gson().toJson(BriefVO(text, images, audios, images.size, audios.size))
    }

    fun clear(target: Long) {
        rows.remove(target)?.let { removeView(it) }
    }

    fun clearAll() {
        rows.clear()
        removeAllViews()
    }
}
