package com.quavivik.ralnotor.course.common.remote.model.vo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A course (a weike) as its student sees it: its name, cover, creator, audience, study count,
 * progress (1 finished), whether the user subscribed, the groups it recommends, whether it may be
 * downloaded, whether it is paid and until when the student may use it.
 */
class CourseDetailVo : Serializable {
    var courseId: Long = 0
    var courseName: String? = null
    var coverUrl: String? = null
    var createUserId: Int = 0
    var suitableCrowds: String? = null
    var courseTarget: String? = null
    var uvCount: Long = 0
    var courseProgress: Int = 0
    @SerializedName("hasSubscribe")
    var isHasSubscribe: Boolean = false
    var recommendation: List<GroupRecommendVo>? = null
    var isEnableCache: Boolean? = null
    var isCharge: Boolean? = null
    var userExpiredTime: String? = null
}
