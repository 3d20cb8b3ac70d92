package com.quavivik.ralnotor.content.download.`object`.course

import java.io.Serializable

/**
 * Until when (yyyy-MM-dd HH:mm:ss) the student may use a course; empty when not at all.
 */
class CourseExpiredTimeVo : Serializable {
    var courseId: Long = 0
    var userExpiredTime: String? = null
}
