package com.quavivik.ralnotor.model.content

import java.io.Serializable

/**
 * A seller's copyright settings for a courseware: the watermark (type 0 moving, 1 fixed), the
 * scrolling notice and whether screen recording is blocked.
 */
class CopyrightProtectionVo : Serializable {
    var copyrightType: Int = -1
    var opacityRate: Float = 0f
    var fontSize: Int = 0
    var freqRate: Float = 0f
    var speedRate: Float = 0f
    var isNoticeOpen: Boolean = false
    var noticeInterval: Int = -1
    var sellerName: String? = null
    var isScreenRecordDisabled: Boolean = false
}
