package common

import android.content.Context
import android.content.Intent
import com.quavivik.ralnotor.richtext.business.base.vo.MediaInfoVO

/** Reads a picked medium and uploads the editor's media, offered through ServiceLocator2. */
interface MediaPicker {
    class UploadResult(val url: String?)

    fun parseResult(context: Context, data: Intent?): MediaInfoVO?

    /** Progress in 0..10000, then the stored file's URL, or the error. */
    fun uploadFile(path: String, onProgress: (Int) -> Unit, onSuccess: (UploadResult) -> Unit, onFailure: (Int?, String?) -> Unit)
}
