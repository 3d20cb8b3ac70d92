package com.quavivik.ralnotor.course.common.remote.model.vo

import java.io.Serializable

/**
 * A course as its student sees it: its cover, whether it may be downloaded, whether it is paid and
 * until when the student may use it.
 */
class CourseDetailVo : Serializable {
    var courseId: Long = 0
    var courseName: String? = null
    var coverUrl: String? = null
    var isEnableCache: Boolean? = null
    var isCharge: Boolean? = null
    var userExpiredTime: String? = null
}
