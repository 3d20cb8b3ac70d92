package com.quavivik.ralnotor.content.download.`object`

import com.quavivik.ocs.download.OCSDownloadInfo
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo

/**
 * A download of the store with what the app knows of it (extraVo, read from the store's record).
 */
class DownloadInfoExt(val info: OCSDownloadInfo) {
    lateinit var extraVo: OCSDownloadExtraVo
}
