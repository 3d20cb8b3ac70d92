package common

import com.quavivik.ralnotor.model.business.StudyRecordVo

/**
 * A row of the study record list: a day group's header (headerTitle) or a record.
 */
class RecordWrapper {
    var record: StudyRecordVo? = null
    var headerTitle: String? = null
}
