package com.quavivik.ralnotor.model.ralnotor.download

import java.io.Serializable

/**
 * Where a downloaded program lies on the device.
 */
class OCSDownloadExtraVo : Serializable {
    var videoId: Long = 0
    var filePath: String? = null
}
