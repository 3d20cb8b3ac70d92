package com.quavivik.ralnotor.course.common.remote.model.ocs

import java.io.Serializable

/**
 * The lessons (their coursewares) a student asks to download, in the course's order.
 */
class OCSItemListVo(val items: List<OCSItemVo>, val type: Int, val courseId: Long) : Serializable

class OCSItemVo(val coursewareId: Long, val lessonId: Long, val index: Int) : Serializable

/**
 * The server's answer for a lesson to download: its signature (empty when refused), tenant, video
 * address and whether it carries a watermark; ocsStatus 0 when it may be downloaded.
 */
class OCSUserSignVo : Serializable {
    var contentId: Long = 0
    var ocsId: Long = 0
    var userSign: String = ""
    var tenantId: Long = 0
    var hlsUrl: String? = null
    var showWatermark: Boolean = false
    var ocsStatus: Int = 0
}
