package com.quavivik.ralnotor.model.ralnotor.download

import java.io.Serializable

/**
 * A download as the app keeps it: whose it is, the course (and lesson, contentType 1) or program it
 * holds, where it lies on the device, its state (305 finished) and what its playing needs.
 */
class OCSDownloadExtraVo : Serializable {
    var videoId: Long = 0
    var filePath: String? = null
    var downloadId: Long = 0
    var userId: Long = 0
    var status: Int = 0
    var courseId: Long = 0
    var courseName: String? = null
    var courseUrl: String? = null
    var contentUrl: String? = null
    var contentId: String = ""
    var contentName: String? = null
    var contentType: Int = 0
    var lessonIndex: Int = 0
    var childIndex: Int = 0
    var lessonVersion: Int = 0
    var ocsId: Long = 0
    var coursewareId: Long = 0
    var userSign: String? = null
    var tenantId: String? = null
    var hlsUrl: String? = null
    var showWatermark: Boolean = false
    var effectiveEndTime: String? = null
    var isDownloadEnabled: Boolean = true
    var errorCode: Int = 0
    var errorMsg: String? = null
    var groupId: Long = 0
    var groupName: String? = null
    @Transient
    var isSelect: Boolean = false
    private var charge: Boolean = false

    val isCharge: Boolean
        get() = charge

    fun setCharge(charge: Boolean) {
        this.charge = charge
    }

    override fun toString(): String = "OCSDownloadExtraVo(downloadId=$downloadId, contentId=$contentId, status=$status, filePath=$filePath)"
}
