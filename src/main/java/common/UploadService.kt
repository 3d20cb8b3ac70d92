package common

import com.quavivik.ralnotor.business.message.vo.FileInfoVo

/** Uploads a reply's medium, offered through ServiceLocator2: progress, the stored file, or the error. */
interface UploadService {
    fun uploadFile(path: String?, onProgress: (Int) -> Unit, onSuccess: (FileInfoVo) -> Unit, onFailure: (Int, String) -> Unit)
}
