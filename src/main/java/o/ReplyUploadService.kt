package o

import com.quavivik.ralnotor.business.message.vo.FileInfoVo
import common.MediaPicker
import common.UploadService

/** The upload of a reply's picture or voice, handed on to the editors' (MediaPicker), on its 0..10000 progress scale. */
class ReplyUploadService : UploadService {
    override fun uploadFile(path: String?, onProgress: (Int) -> Unit, onSuccess: (FileInfoVo) -> Unit, onFailure: (Int, String) -> Unit) {
        ServiceLocator2.getInstance().getService(MediaPicker::class.java).uploadFile(path ?: "", onProgress,
                { onSuccess(FileInfoVo(it.url)) }, { code, message -> onFailure(code ?: -1, message ?: "") })
    }
}
