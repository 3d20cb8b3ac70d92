package com.quavivik.ralnotor.course.common.remote.model.vo

import java.io.Serializable

/**
 * A lesson of a course: its name, unit, courseware and video size (MB).
 */
class LessonInfoVo : Serializable {
    var lessonId: Long = 0
    var lessonName: String? = null
    var coursewareId: Long = 0
    var videoSize: Float = 0f
    var unitId: Int = 0
    var unitName: String = ""
}
