/*
 * Shows one picked image in the reply media panel and uploads it through the UploadService found
 * by the service locator. The panel binds a MediaUploader with setImageFileInfo, which loads the
 * image from the uploader's file path and starts an upload only if that uploader has not started
 * one yet. The uploader holds the shared state: the started flag, the success flag and the
 * resulting url. Upload results and the delete button report back through updateBlock, with
 * isDelete true only for delete. A failed upload shows a layout, and tapping it retries with the
 * same uploader.
 */
package com.quavivik.ralnotor.comment.ui.widget.replyinputmedia

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.quavivik.ralnotor.business.message.vo.FileInfoVo
import com.quavivik.ralnotor.comment.R
import o.ImageLoader2
import o.ServiceLocator2
import common.UploadService

class ImageMediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val tag = ImageMediaView::class.java.simpleName

    private var imageView: ImageView
    private var uploadProgress: ProgressBar
    private var uploadFailLayout: View

    var mMediaUploader: ReplyMediaPanel.MediaUploader? = null

    var updateBlock: ((ReplyMediaPanel.MediaUploader?, isDelete: Boolean) -> Unit)? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            // Retrying reuses the bound uploader, marked started again.
            R.id.image_upload_fail_layout -> {
                mMediaUploader?.setUploadStarted(true)
                uploadImageFile(mMediaUploader)
            }
            R.id.image_delete -> {
                updateBlock?.invoke(mMediaUploader, true)
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.cc_comment_reply_media_image, this)
        imageView = findViewById(R.id.image)
        uploadFailLayout = findViewById(R.id.image_upload_fail_layout)
        uploadProgress = findViewById(R.id.image_upload_progress)
        uploadFailLayout.setOnClickListener(this)
        findViewById<View>(R.id.image_delete).setOnClickListener(this)
        // Stays hidden until a failure callback shows it, and uploadImageFile hides it again
        // before each attempt.
        uploadFailLayout.visibility = View.GONE
    }

    fun setImageFileInfo(u: ReplyMediaPanel.MediaUploader?) {
        mMediaUploader = u
        ImageLoader2.load(imageView, u?.filePath())

        // The started flag stops a second upload when the same uploader is bound again, and a null
        // uploader matches neither check.
        if (u?.isUploadStarted() == false) {
            u.setUploadStarted(true)
            uploadProgress.visibility = View.VISIBLE

            uploadImageFile(u)
        }

        // An uploader that already succeeded shows no progress bar when bound again.
        if (u?.isUploadSuccess() == true) {
            uploadProgress.visibility = View.GONE
        }
    }

    private fun uploadImageFile(u: ReplyMediaPanel.MediaUploader?) {
        uploadFailLayout.visibility = View.GONE
        u?.let {
            // If the locator returns no UploadService, nothing is uploaded and no callback runs.
            ServiceLocator2.getInstance().getService(UploadService::class.java)?.uploadFile(
                it.filePath(),
                { progress: Int ->
                    uploadProgress.progress = (progress / 100.0).toInt()
                },
                { fileInfo: FileInfoVo ->
                    log("uploadImageFile success: ${u.filePath()}, url: ${fileInfo.url}")
                    // The url and success flag are set before updateBlock runs, so the listener
                    // reads the finished state.
                    it.setUrl(fileInfo.url)
                    it.setUploadSuccess(true)
                    uploadProgress.visibility = View.GONE
                    updateBlock?.invoke(it, false)
                },
                { code: Int, message: String ->
                    log("uploadImageFile fail code: $code, message: $message")
                    // The started flag is not reset here, so another attempt comes only from
                    // tapping the fail layout.
                    it.setUploadSuccess(false)
                    uploadFailLayout.visibility = View.VISIBLE
                    updateBlock?.invoke(it, false)
                }
            )
        }
    }

    private fun log(message: String) {
        // The hash code tells apart log lines from different views.
        Log.d(tag, "ImageMediaView: ${this.hashCode()}  message: $message ")
    }
}
