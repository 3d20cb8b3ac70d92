/*
 * Serves the rich-text editor's media. parseResult turns the picker's "path" extra into a
 * MediaInfoVO, and uploadFile hands that file to the uploader at the configured program server,
 * then reports completion and the first returned URL.
 */
package o

import android.content.Context
import android.content.Intent
import com.quavivik.ralnotor.model.business.UploadFileResVo
import com.quavivik.ralnotor.richtext.business.base.vo.MediaInfoVO
import common.MediaPicker
import shared.ConfigManager

/** The rich-text editor's media: a picked file's path, and its upload to the file service. */
class RichTextMediaPicker : MediaPicker {
    override fun parseResult(context: Context, data: Intent?): MediaInfoVO? = data?.getStringExtra("path")?.let { MediaInfoVO(it) }

    override fun uploadFile(path: String, onProgress: (Int) -> Unit, onSuccess: (MediaPicker.UploadResult) -> Unit,
                            onFailure: (Int?, String?) -> Unit) {
        val url = ConfigManager.getInstance().getString("ct_program_url") + "/file/v1/upload?type=richtext"
        ProxyFactory.getInstance().uploader.upload(url, path, object : ResultCallback<UploadFileResVo> {
            override fun onSuccess(result: UploadFileResVo?) {
                // Progress is reported only once, at completion, as 10000.
                onProgress(10000)
                // An answer with no info entries still succeeds, with a null URL.
                onSuccess(MediaPicker.UploadResult(result?.info?.firstOrNull()?.url))
            }

            override fun onFailure(code: Int?, message: String?) {
                onFailure(code, message)
            }
        }, null)
    }
}
