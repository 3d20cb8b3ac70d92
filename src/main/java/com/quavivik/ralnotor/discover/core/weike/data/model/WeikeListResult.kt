/*
 * The weike list response: the base response fields plus the weikes, left null when the answer has
 * no data.
 */
package com.quavivik.ralnotor.discover.core.weike.data.model

import com.quavivik.ralnotor.http.model.BaseResponseData

/**
 * The answer of the weike list call.
 */
class WeikeListResult : BaseResponseData() {
    var data: List<WeikeVo>? = null

    class WeikeVo {
        var id: Long = 0
        var title: String? = null
        var coverUrl: String? = null
        var teacherName: String? = null
        var studyCount: Long = 0
    }
}
