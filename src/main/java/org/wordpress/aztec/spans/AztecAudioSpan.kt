/*
 * Draws an audio attachment inside the editor as one row: a play, stop or download icon on the
 * left, a horizontal progress bar, a duration label over a rounded tinted background, and an
 * upload status icon on the right. Play, upload and download state live in fields, and most
 * start/stop/fail methods also write them into the span's attributes under status_play,
 * status_upload and status_download. The constructor reads those attributes back and settles a
 * saved UPLOADING state through the editor's media id manager. draw() fills the rectangles that
 * onClick() uses for hit testing, so taps can only be mapped after at least one draw.
 */
package org.wordpress.aztec.spans

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.RotateDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.util.Log
import android.view.Gravity
import android.util.TypedValue
import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.R
import org.xml.sax.Attributes

class AztecAudioSpan(context: Context, drawable: Drawable?, verticalAlignment: Int, attributes: AztecAttributes = AztecAttributes(),
                        clickListener: AztecText.OnAudioTappedListener? = null, listener: AztecText.OnMediaDeletedListener? = null, text: AztecText? = null) :
        AztecMediaSpan(context, drawable, attributes, listener, text), IAztecAlignmentSpan, IAztecFullWidthImageSpan {


    private var verticalAlignment : Int = verticalAlignment
    override fun getAlignment(): Int = verticalAlignment

    override fun setAlignment(verticalAlignment: Int) {
        this.verticalAlignment = verticalAlignment
    }

    /**
     * Called from onClick with the span's attributes, where clickTag holds the AudioClickArea name
     * of the tapped zone.
     */
    var clickListener: AztecText.OnAudioTappedListener? = clickListener

    private val mTagName = "audio"

    override fun tagName() = mTagName

    /**
     * onClick writes one of these names under clickTag before calling the listener; UNKNOWN means
     * the tap hit no zone or was ignored.
     */
    enum class AudioClickArea {
        UNKNOWN, PLAY, UPLOAD
    }

    companion object {
        val clickTag = "click_tag"
    }

    /**
     * Reads the text as whole seconds once all apostrophes are removed, then writes minutes as two
     * digits only when there is at least one minute. For example "125''" gives 125, which is 2
     * minutes and 5 seconds, so the result is "02'05''". "58''" gives "58''" with no padding.
     */
    private fun formatDuration(durationText: String): String {
        val formattedText = StringBuilder()
        var duration = 0
        try {
            duration = durationText.replace("'", "").toInt()
        } catch (e: Exception) {
            // an unparsable duration is shown as 0
        }

        val minute = duration / 60
        if (minute != 0) {
            if (minute < 10) {
                formattedText.append("0")
            }
            formattedText.append(minute).append("'")
        }

        val second = duration % 60
        if (second < 10 && minute != 0) {
            formattedText.append("0")
        }
        formattedText.append(second).append("''")

        return formattedText.toString()
    }

    /**
     * Reused across draws: draw() writes playIconRect, uploadIconRect, durationRect and
     * boundsRect, and onClick() reads durationRect and boundsRect.
     */
    val playIconRect = Rect()
    val uploadIconRect = Rect()
    val durationRect = Rect()
    val boundsRect = Rect()
    /**
     * These start in dp or sp and are turned into pixels in init. At density 2, minHeight becomes
     * 80 px and cornerRadius becomes 12 px.
     */
    var cornerRadius = 6f
    var minHeight = 40
    var textSize = 15f
    var durationText = "58''"
    /**
     * Only measured in draw(), so the time column keeps the same width whatever the real duration
     * is.
     */
    private val maxDurationText = "999'00''"
    var playStatus = MediaPlayStatus.DEFAULT
    var uploadStatus = MediaUploadStatus.DEFAULT
    var downloadStatus = MediaDownloadStatus.DEFAULT

    var downloadProgressBg: Drawable
    var playDrawable: Drawable
    var stopDrawable: Drawable
    var iconDrawable: Drawable
    var progressDrawable: Drawable
    var uploadProgressBg: Drawable
    var uploadFailureDrawable: Drawable
    var uploadIconDrawable: Drawable

    init {
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, context.resources.displayMetrics)
        minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minHeight.toFloat(), context.resources.displayMetrics).toInt()
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.resources.displayMetrics)

        downloadProgressBg = ContextCompat.getDrawable(context, R.drawable.img_audio_download_progress_bg)
        playDrawable = ContextCompat.getDrawable(context, R.drawable.img_audio_play)
        stopDrawable = ContextCompat.getDrawable(context, R.drawable.img_audio_stop)
        // getSizeRect and draw read iconDrawable.bounds for the icon size, so every left icon
        // needs its bounds set before it is swapped in.
        playDrawable.setBounds(0, 0, playDrawable.intrinsicWidth, playDrawable.intrinsicHeight)
        stopDrawable.setBounds(0, 0, stopDrawable.intrinsicWidth, stopDrawable.intrinsicHeight)
        // The download progress drawable gets the play icon's size, so swapping iconDrawable in
        // startDownload leaves the span height from getSizeRect unchanged.
        downloadProgressBg.setBounds(0, 0, playDrawable.intrinsicWidth, playDrawable.intrinsicHeight)
        iconDrawable = playDrawable

        progressDrawable = ContextCompat.getDrawable(context, R.drawable.audio_play_progress_horizontal)
        // The 4 px height sets the bar thickness when draw centers it; draw replaces the zero
        // width.
        progressDrawable.setBounds(0, 0, 0, 4)

        uploadProgressBg = ContextCompat.getDrawable(context, R.drawable.img_audio_upload_progress_bg)
        uploadProgressBg.setBounds(0, 0, uploadProgressBg.intrinsicWidth, uploadProgressBg.intrinsicHeight)
        uploadFailureDrawable = ContextCompat.getDrawable(context, R.drawable.img_audio_upload_failure)
        uploadFailureDrawable.setBounds(0, 0, uploadFailureDrawable.intrinsicWidth, uploadFailureDrawable.intrinsicHeight)
        uploadIconDrawable = uploadProgressBg

        // If valueOf meets an unknown status name it throws and the rest of this block is skipped,
        // so statuses parsed earlier stay set and the upload check below does not run.
        try {
            // A missing duration becomes "0", which formats as "0''".
            durationText = attributes.getValue("duration") ?: "0"
            durationText = formatDuration("$durationText''")

            if(!attributes.hasAttribute("id")) {
                // When text is null the safe calls give null, and toString() stores the string
                // "null" as the id.
                attributes.setValue("id", text?.getMediaIdManager()?.generateId().toString())
            }

            if(attributes.hasAttribute("status_play")) {
                val status = attributes.getValue("status_play")
                playStatus = MediaPlayStatus.valueOf(status)
            }
            if(attributes.hasAttribute("status_upload")) {
                val status = attributes.getValue("status_upload")
                uploadStatus = MediaUploadStatus.valueOf(status)
            }
            if(attributes.hasAttribute("status_download")) {
                val status = attributes.getValue("status_download")
                downloadStatus = MediaDownloadStatus.valueOf(status)
            }

            val id = attributes.getValue("id").toString()
            Log.d("AztecAudioSpan", "id: $id, audioUploadStatus : $uploadStatus")
            // A span rebuilt while UPLOADING asks the media id manager for the uploaded source
            // under its id. A null or empty result, or a null editor, turns the state into
            // UPLOAD_ERROR with the failure icon. Any other result marks it UPLOADED and replaces
            // src. The new state is then written back to status_upload.
            when(uploadStatus) {
                MediaUploadStatus.UPLOADING -> {
                    //check the upload status
                    val lastUploadResult = text?.getMediaIdManager()?.getUploadedSource(id)
                    Log.d("AztecAudioSpan", "lastUploadResult : $lastUploadResult")
                    if (lastUploadResult == null) {
                        Log.d("AztecAudioSpan", "lastUploadResult  is null ...????")
                        uploadStatus = MediaUploadStatus.UPLOAD_ERROR
                        uploadIconDrawable = uploadFailureDrawable
                    } else {
                        val src = lastUploadResult
                        if(src == null || TextUtils.isEmpty(src)) {
                            uploadStatus = MediaUploadStatus.UPLOAD_ERROR
                            uploadIconDrawable = uploadFailureDrawable
                        } else {
                            uploadStatus = MediaUploadStatus.UPLOADED
                            attributes.setValue("src", src)
                        }
                    }

                    attributes.setValue("status_upload", uploadStatus.name)
                    Log.d("AztecAudioSpan", "new audioUploadStatus : $uploadStatus")
                }
                MediaUploadStatus.UPLOAD_ERROR -> {
                    uploadIconDrawable = uploadFailureDrawable
                }
                else -> {
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Progress 10000 is at least 100, so this always ends with playStatus STOP and the play
        // icon, whatever status_play held.
        updatePlayProgress(1000 * 10)
    }

    override fun getSizeRect(offset: Int): Rect {
        // This height uses four paddings, while draw uses two paddings plus twice the font
        // descent. With a 48 px icon and 8 px padding, the height here is max(80, 48+32) = 80.
        val iconHeight = iconDrawable.bounds.height()
        // Height is at least minHeight. Width is the paragraph width with a layout, 1 when isPlaceholder() is
        // true or there is no layout, and 0 when getEditor() is null or its getMaxImagesWidth() is 0.
        val height = Math.max(minHeight, iconHeight + getPadding() * 4)
        if(getEditor() != null && (getEditor()?.getMaxImagesWidth() != 0)) {
            val layout = getEditor()?.getLayout()
            if(!isPlaceholder() && layout != null) {
                val line = layout.getLineForOffset(offset)
                // The full paragraph width of the line holding the span, so the row stretches
                // across the editor.
                val width = layout.getParagraphRight(line) - layout.getParagraphLeft(line)
                return Rect(0, 0, width, height)
            } else {
                return Rect(0, 0, 1, height)
            }
        } else {
            return Rect(0, 0, 0, height)
        }
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // Paired with restore() at the end, so the translate does not leak into other spans.
        canvas.save()


        // adjust the y to make the drawable move from the baseline
        val transY = if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
            top - paint.getFontMetricsInt().descent
        } else {
            top
        }.toFloat()
        canvas.translate(x, transY)

        // text on the screen total width
        val textWidth = getEditor()!!.width -  (getEditor()!!.paddingLeft + getEditor()!!.paddingRight)


        // Stored in line coordinates for onClick, spanning the whole editor width.
        boundsRect.top = top
        boundsRect.bottom = bottom
        boundsRect.right = getEditor()!!.width
        boundsRect.left = 0

        val iconHeight = iconDrawable.bounds.height()

        // Example: minHeight 80, a 48 px icon, 8 px padding and a descent of 10 give max(80, 64) +
        // 20 = 100.
        val usedHeight = Math.max(minHeight, iconHeight + getPadding() * 2) + paint.getFontMetricsInt().descent * 2

        // The icon starts 30 px in. With no vertical gravity given, Gravity.apply centers it
        // vertically within usedHeight.
        val videoRect = Rect(30, 0, textWidth, usedHeight)
        Gravity.apply(Gravity.LEFT, iconDrawable.bounds.width(),
                iconHeight, videoRect, playIconRect)
        // Only the position changes; the width and height stay the same, so later size reads stay
        // stable.
        iconDrawable.setBounds(playIconRect.left, playIconRect.top, playIconRect.right, playIconRect.bottom)

        //audio progress
        val progressRect = Rect(playIconRect.right, 0,
                textWidth - playIconRect.right * 5, usedHeight)
        val videoProgressBarRect = Rect()
        Gravity.apply(Gravity.CENTER_VERTICAL or Gravity.FILL_HORIZONTAL, progressDrawable.bounds.width(),
                progressDrawable.bounds.height(), progressRect, videoProgressBarRect)
        // FILL_HORIZONTAL stretches the bar over progressRect, and it starts 3 px past the icon.
        progressDrawable.setBounds(playIconRect.right + 3, videoProgressBarRect.top,
                videoProgressBarRect.right, videoProgressBarRect.bottom)


        // time position
        val timePaint = Paint()
        timePaint.color = Color.parseColor("#2F5AFF")
        timePaint.textSize = textSize
        timePaint.isAntiAlias = true
        // Ten pixels of slack are added to the widest possible label.
        val timeWidth = timePaint.measureText(maxDurationText).toInt() + 10
        val timeRect = Rect(videoProgressBarRect.right + 12, 0, videoProgressBarRect.right + 12 + timeWidth, usedHeight)
        val timeFinalRect = Rect()
        // Only timeFinalRect.left is used later, as the text x; the baseline is computed
        // separately when the text is drawn.
        Gravity.apply(Gravity.CENTER_VERTICAL, timeWidth,
                5, timeRect, timeFinalRect)


        // The rounded background runs from 0 to 5 px past the end of the time column.
        val drawableWithLabelWidth = videoProgressBarRect.right.toFloat() + timeWidth + 5

        val videoLabelRectF = RectF()
        videoLabelRectF.left = 0f
        videoLabelRectF.right = drawableWithLabelWidth
        videoLabelRectF.top = 0f
        videoLabelRectF.bottom = minHeight.toFloat()

        // The area right of the background, where the upload icon is centered.
        val videoLabelRect = Rect(videoLabelRectF.right.toInt(), 0,
                textWidth, usedHeight)

        Gravity.apply(Gravity.CENTER, uploadIconDrawable.bounds.width(),
                uploadIconDrawable.bounds.height(), videoLabelRect, uploadIconRect)
        uploadIconDrawable.setBounds(uploadIconRect.left, uploadIconRect.top, uploadIconRect.right, uploadIconRect.bottom)


        //draw the background
        val labelBgPaint = Paint()
        labelBgPaint.color = Color.parseColor("#262F5AFF")
        labelBgPaint.isAntiAlias = true
        //draw the label's background
        Gravity.apply(Gravity.CENTER_VERTICAL, videoLabelRectF.right.toInt(),
                videoLabelRectF.bottom.toInt(), videoRect, durationRect)
        durationRect.left = 0
        durationRect.right =  videoLabelRectF.right.toInt()
        videoLabelRectF.top = durationRect.top.toFloat()
        videoLabelRectF.bottom = durationRect.bottom.toFloat()

        canvas.drawRoundRect(videoLabelRectF, cornerRadius, cornerRadius, labelBgPaint)

        //draw the play icon
        iconDrawable.draw(canvas)

        // draw the progress
        progressDrawable.draw(canvas)


        // draw the time text
        canvas.drawText(durationText,
                timeFinalRect.left.toFloat(), (usedHeight / 2 - (timePaint.descent() + timePaint.ascent()) / 2),
                timePaint)

        // The upload icon is shown only while uploading or after a failure.
        if(uploadStatus == MediaUploadStatus.UPLOADING ||
                uploadStatus == MediaUploadStatus.UPLOAD_ERROR) {
            uploadIconDrawable.draw(canvas)
        }

        canvas.restore()

    }

    /**
     * xRelative and yRelative are matched against rectangles from the last draw().
     */
    fun onClick(xRelative: Int, yRelative: Int){
        Log.d("AztecAudioSpan", "fireOnClickSpan x: $xRelative, y:$yRelative, audioStatus: $playStatus" +
                " , audioUploadStatus: $uploadStatus")

        // clear the last click area
        getAttributes().setValue(clickTag, AudioClickArea.UNKNOWN.name)

        val leftPlayRect = Rect(0, boundsRect.top, durationRect.right, boundsRect.bottom)
        // Both zones are moved 5 px right and 60 px down before the test.
        leftPlayRect.offset(5, 60)
        Log.d("AztecAudioSpan", "fireOnClickSpan leftPlayRect: $leftPlayRect")
        if (leftPlayRect.contains(xRelative, yRelative)) {
            Log.d("AztecAudioSpan", "fireOnClickSpan left")
            //the downloading status, not allow for user
            if(downloadStatus == MediaDownloadStatus.DOWNLOADING
                    || downloadStatus == MediaDownloadStatus.DOWNLOAD_ERROR) {
                Log.d("AztecAudioSpan", "fireOnClickSpan left but audioDownloadStatus is : $downloadStatus")
                return
            }
            Log.d("AztecAudioSpan", "fireOnClickSpan left -- will play")
            getAttributes().setValue(clickTag, AudioClickArea.PLAY.name)
            clickListener?.onAudioTapped(getAttributes())
            return
        }

        //if click the upload icon
        val rightUploadRect = Rect(durationRect.right, boundsRect.top, boundsRect.right, boundsRect.bottom)
        rightUploadRect.offset(5, 60)
        Log.d("AztecAudioSpan", "fireOnClickSpan rightUploadRect: $rightUploadRect")
        if (rightUploadRect.contains(xRelative, yRelative)) {
            Log.d("AztecAudioSpan", "fireOnClickSpan right")
            // A retry is offered only for a status other than UPLOADING, UPLOADED or DEFAULT.
            if(uploadStatus == MediaUploadStatus.UPLOADING
                    || uploadStatus == MediaUploadStatus.UPLOADED
                    || uploadStatus == MediaUploadStatus.DEFAULT) {
                Log.d("AztecAudioSpan", "fireOnClickSpan right but audioUploadStatus is : $uploadStatus")
                return
            }
            Log.d("AztecAudioSpan", "fireOnClickSpan right -- will retry upload")
            // Sets UPLOADING and shows the progress icon again before the listener starts the
            // retry.
            updateUploadProgress(0)
            getAttributes().setValue(clickTag, AudioClickArea.UPLOAD.name)
            clickListener?.onAudioTapped(getAttributes())
            return
        }

    }

    fun startDownload() {
        downloadStatus = MediaDownloadStatus.DOWNLOADING
        getAttributes().setValue("status_download", MediaDownloadStatus.DOWNLOADING.name)
        // The download background has the play icon's bounds, so the row keeps its size.
        iconDrawable = downloadProgressBg
    }

    fun updateDownloadProgress(progress: Int) {
        // At 100 or more the play icon comes back. Below that, a RotateDrawable icon gets level
        // progress*100, so 42 becomes 4200 on the 0 to 10000 drawable level scale.
        if (progress >= 100) {
            iconDrawable = playDrawable
            downloadStatus = MediaDownloadStatus.DOWNLOADED
            getAttributes().setValue("status_download", MediaDownloadStatus.DOWNLOADED.name)
        } else {
            (iconDrawable as? RotateDrawable?)?.apply {
                level = progress * 100
            }
        }
    }

    /**
     * Only the status and its attribute change; the icon stays as it is, and onClick keeps
     * refusing play taps.
     */
    fun failDownload() {
        downloadStatus = MediaDownloadStatus.DOWNLOAD_ERROR
        getAttributes().setValue("status_download", MediaDownloadStatus.DOWNLOAD_ERROR.name)
    }

    fun startPlaying() {
        iconDrawable = stopDrawable
        playStatus = MediaPlayStatus.PLAYING
        getAttributes().setValue("status_play", MediaPlayStatus.PLAYING.name)
    }

    fun stopPlaying() {
        iconDrawable = playDrawable
        playStatus = MediaPlayStatus.STOP
        getAttributes().setValue("status_play", MediaPlayStatus.STOP.name)
        // Fills the bar to level 10000 after the stop.
        updatePlayProgress(100)
    }

    /**
     * Reaching 100 resets the icon and playStatus but does not write status_play. Below 100 only
     * the bar level changes, so 35 becomes 3500.
     */
    fun updatePlayProgress(progress: Int) {
        if (progress >= 100) {
            iconDrawable = playDrawable
            playStatus = MediaPlayStatus.STOP

        }

        progressDrawable.level = progress * 100
    }

    /**
     * The status is set here but status_upload is not written. Any failure icon is replaced by the
     * progress icon, so a retry shows progress again.
     */
    fun updateUploadProgress(progress: Int) {
        if (progress >= 100) {
            uploadStatus = MediaUploadStatus.UPLOADED
        } else {
            uploadStatus = MediaUploadStatus.UPLOADING
        }

        if(uploadIconDrawable != uploadProgressBg) {
            uploadIconDrawable = uploadProgressBg
        }

        (uploadIconDrawable as? RotateDrawable?)?.apply {
            level = progress * 100
        }
    }

    /**
     * Sets the failure icon, which draw shows and which onClick treats as able to retry.
     */
    fun failUpload() {
        uploadStatus = MediaUploadStatus.UPLOAD_ERROR
        uploadIconDrawable = uploadFailureDrawable
        getAttributes().setValue("status_upload", MediaUploadStatus.UPLOAD_ERROR.name)


    }

    /**
     * Puts the status and its attribute back to UPLOADING and shows the progress icon.
     */
    fun startUpload() {
        uploadStatus = MediaUploadStatus.UPLOADING
        uploadIconDrawable = uploadProgressBg
        getAttributes().setValue("status_upload", MediaUploadStatus.UPLOADING.name)
    }


    /**
     * The span serializes as an empty audio element. aztec_id, id and status_play are always
     * dropped, and status_upload is dropped once UPLOADED. Any exception falls back to super.getHtml().
     */
    override fun getHtml(): String {
        try {
            val out = StringBuilder()
            // The output is "<audio ", then the remaining attributes, then " ></audio>".
            out.append("<").append(tagName()).append(" ")
            //clone the attributes
            val attrs = AztecAttributes(getAttributes() as Attributes)
            attrs.removeAttribute("aztec_id")
            attrs.removeAttribute("id")

            if(uploadStatus == MediaUploadStatus.UPLOADED
                    && attrs.hasAttribute("status_upload")) {
                attrs.removeAttribute("status_upload")
            }

            if(attrs.hasAttribute("status_play")) {
                attrs.removeAttribute("status_play")
            }
            out.append(attrs)

            out.trim()
            out.append(" >")

            out.append("</").append(tagName()).append(">")
            return out.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return super.getHtml()
        }

    }



    /**
     * Does nothing; taps are handled by the coordinate overload above.
     */
    override fun onClick() {}

}
