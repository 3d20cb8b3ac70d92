package common

import android.content.Context
import android.graphics.drawable.ColorDrawable
import org.wordpress.aztec.AztecAttributes
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.spans.AztecMediaSpan
import org.wordpress.aztec.spans.MediaUploadStatus

/**
 * An image in the rich-text editor with its upload: status_upload in its attributes, its progress
 * (0..10000) and, once uploaded, its src on the file service.
 */
class MediaUploadSpan(context: Context, attributes: AztecAttributes, editor: AztecText?) :
        AztecMediaSpan(context, ColorDrawable(0xFFCFD8DC.toInt()).apply { setBounds(0, 0, 240, 160) }, attributes, null, editor) {

    var progress = 0
        private set

    override fun tagName() = "img"

    fun startUpload() {
        progress = 0
        attributes.setValue("status_upload", MediaUploadStatus.UPLOADING.name)
    }

    fun updateUploadProgress(progress: Int) {
        this.progress = progress
    }

    fun setUrl(url: String?) {
        attributes.setValue("src", url ?: "")
        attributes.setValue("status_upload", MediaUploadStatus.UPLOADED.name)
    }

    fun failUpload() {
        attributes.setValue("status_upload", MediaUploadStatus.UPLOAD_ERROR.name)
    }
}
