package com.quavivik.ralnotor.course.common.remote.model.vo

import java.io.Serializable

/**
 * A course's structure: its units in order, each with its lessons' ids in order; also the body
 * that asks for the lessons of the ids it names.
 */
class LessonUnitListVo : Serializable {
    var courseId: Long = 0
    var unitList: List<LessonUnitItemVo> = emptyList()
}

class LessonUnitItemVo : Serializable {
    var unitId: Int = 0
    var lessonIdList: List<Long> = emptyList()
}
