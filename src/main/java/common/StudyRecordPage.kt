package common

import com.quavivik.ralnotor.model.business.StudyRecordVo

/**
 * A page of the user's study records from the server, newest first, and whether more follow.
 */
class StudyRecordPage {
    val userStudyRecordVoList: List<StudyRecordVo> = emptyList()
    val hasMore: Boolean = false
}
