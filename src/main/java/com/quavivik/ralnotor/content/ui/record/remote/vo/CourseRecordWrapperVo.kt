/*
 * Pairs one browse record with a timeline string; both fields start null.
 */
package com.quavivik.ralnotor.content.ui.record.remote.vo

import java.io.Serializable

class CourseRecordWrapperVo : Serializable {
    var mStudyRecordVo: CourseBrowseRecordVo? = null
    var mTimeLine: String? = null
}
