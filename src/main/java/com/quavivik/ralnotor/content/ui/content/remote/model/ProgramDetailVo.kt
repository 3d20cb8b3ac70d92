/*
 * Holds the program detail returned by the server as Gson-mapped fields, and turns its raw integer
 * and boolean flags into the checks the UI needs. Most int flags are compared with 1, so any other
 * code, including the default 0, reads as no. openType works the other way: only 1 makes the
 * program private. Live, review and forecast states are compared with ProgramState and
 * ForecastState constants. Keys missing from the response keep the defaults written here, so a
 * partial response reads as free, public and without page or play permission.
 */
package com.quavivik.ralnotor.content.ui.content.remote.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quavivik.ralnotor.model.business.RichTextVo
import com.quavivik.ralnotor.model.content.TaskInfoVo
import java.io.Serializable

// 返回的详情数据
class ProgramDetailVo : Serializable {

    /**
     * 广告的字段
     */
    @SerializedName("adEnable")
    var adEnable: Boolean = false

    // 服务端返回的封禁状态
    @SerializedName("blockStatus")
    var blockStatus: Int = 0

    // 是否启用缓存
    @SerializedName("enableCache")
    var cacheState: Int = 0

    // 是否收费
    @SerializedName("isCharge")
    var chargeState: Int = 0

    // 服务端返回的三分屏课件信息
    @SerializedName("coursewareInfo")
    var coursewareInfo: ProgramCourseWareInfoVo? = null

    @SerializedName("coverUrl")
    var coverUrl: String? = null

    @SerializedName("exerciseId")
    var exerciseId: Long = 0

    @SerializedName("exerciseName")
    var exerciseName: String? = null

    // 预告结束时间
    @SerializedName("forecastEndDate")
    var forecastEndDate: String? = null

    // 预告剩余时间
    @SerializedName("forecastLeftTime")
    var forecastLeftTime: Long = 0

    // 预告开始时间
    @SerializedName("forecastStartDate")
    var forecastStartDate: String? = null

    // 预告状态
    @SerializedName("forecastStatus")
    var forecastStatus: Int = 0

    @SerializedName("groupId")
    var groupId: Long = 0

    // 服务端返回的视听的群名
    @SerializedName("groupName")
    var groupName: String? = null

    // 是否隐藏评价功能
    @SerializedName("hideRating")
    var hideRating: Boolean = false

    @SerializedName("hideReserveButton")
    var hideReserveButton: Boolean = false

    @SerializedName("intro")
    var intro: RichTextVo? = null

    // 是否是群成员
    @SerializedName("isGroupMember")
    var isGroupMember: Boolean = false

    // 是否开启了保护
    @SerializedName("isOpenProtection")
    var isOpenProtection: Boolean = false

    @SerializedName("isReserve")
    var isReserve: Boolean = false

    /**
     * Together with isCharge, liveStatus 0 and isGroupMember false, this flag decides
     * isShowSubscribeBtn.
     */
    @SerializedName("isTrial")
    var isTrial: Boolean = false

    // 知识点列表
    @SerializedName("knowledgeList")
    var knowledgeList: List<ProgramKnowledgeVo>? = null

    @SerializedName("liveNum")
    var liveNum: Int = 0

    /**
     * Kept as the raw server string; nothing in this class parses it.
     */
    @SerializedName("liveStartDate")
    var liveStartDate: String? = null

    // 服务端返回的视听的状态、直播状态
    @SerializedName("liveStatus")
    var liveStatus: Int = 0

    // 媒体总时长
    @SerializedName("mediaTotalTime")
    var mediaTotalTime: Long = 0

    // 服务端返回的无权限原因
    @SerializedName("noPermissionReason")
    var noPermissionReason: NoPermissionReason? = null

    // 公开视听、私有视听
    @SerializedName("openType")
    var openType: Int = 0

    // 当前用户是否有观看视听的权限
    @SerializedName("pagePermission")
    var pagePermission: Int = 0

    // 播放次数
    @SerializedName("playCount")
    var playCount: Int = 0

    // 针对收费视听，是否有权限播放
    @SerializedName("playPermission")
    var playPermission: Int = 0

    @SerializedName("ratingCount")
    var ratingCount: Int = 0

    @SerializedName("reserveCount")
    var reserveCount: Int = 0

    // 服务端目前返回的视听的回顾状态
    @SerializedName("reviewStatus")
    var reviewStatus: Int = 0

    @SerializedName("seriesInfo")
    var seriesInfo: ProgramSeriesVo? = null

    // 是否展示推荐
    @SerializedName("showRecommend")
    var showRecommend: Boolean = false

    /**
     * Average star rating; it is 0f both when unrated and when the key is absent, and this class
     * cannot tell the two apart.
     */
    @SerializedName("starAvg")
    var starAvg: Float = 0f

    // 当前用户之前学习的时间
    @SerializedName("studyPosition")
    var studyPosition: Int = 0

    // 任务信息
    @SerializedName("taskInfo")
    var taskInfo: TaskInfoVo? = null

    @SerializedName("totalSize")
    var totalSize: Long = 0

    // 试听多久
    @SerializedName("trialDuration")
    var trialDuration: Int = 0

    // 试听进度状态
    @SerializedName("trialProcessStatus")
    var trialProcessStatus: Int = 0

    // 作者名片
    @SerializedName("userCard")
    var userCard: ProgramAuthorCardVo? = null

    @SerializedName("videoCut")
    var videoCut: Long = 0

    @SerializedName("videoId")
    var videoId: Long = 0

    /**
     * 服务端返回的视频的名字
     */
    @SerializedName("videoName")
    var videoName: String? = null

    /**
     * 视频类型
     */
    @SerializedName("videoType")
    var videoType: Int = 0

    /**
     * Null or empty means there is no video file; isVideoDeleted then falls back to the
     * courseware's userSign.
     */
    @SerializedName("videoUrl")
    var videoUrl: String? = null

    // 视频资源是否已被删除
    val isVideoDeleted: Boolean
        get() {
            // A resource exists if videoUrl is non-empty or coursewareInfo has a non-empty
            // userSign; for example, a null videoUrl and a null coursewareInfo skip this block and
            // return true.
            if (!TextUtils.isEmpty(videoUrl) || coursewareInfo != null) {
                if (!TextUtils.isEmpty(videoUrl)) {
                    return false
                }
                // Only reached with an empty videoUrl, so the outer check guarantees that
                // coursewareInfo is non-null at this point.
                if (!TextUtils.isEmpty(coursewareInfo!!.userSign)) {
                    return false
                }
            }
            // Reached when neither a video URL nor courseware is present, or when courseware
            // exists but its userSign is empty.
            return true
        }

    // 是否存在知识图谱列表
    fun hasKnowledgeList(): Boolean {
        // Null and empty lists both give false; only a list with at least one knowledge point
        // gives true.
        if (knowledgeList != null) {
            if (knowledgeList!!.size > 0) {
                return true
            }
            return false
        } else {
            return false
        }
    }

    // 服务端返回的视听的状态描述
    val liveStatusDesc: String
        get() = ProgramState.fromState(liveStatus).desc

    // 是否是公开视听
    val isPublic: Boolean
        get() = openType != 1

    // 是否是私有视听
    val isPrivate: Boolean
        get() = openType == 1

    // 是否收费视听
    val isCharge: Boolean
        get() = chargeState == 1

    // 当前用户是否有观看视听的权限
    fun hasPermission(): Boolean = pagePermission == 1

    // 针对收费视听，是否有权限播放
    fun hasPlayPermission(): Boolean = playPermission == 1

    // 服务端返回的视听处于直播状态
    val isInLive: Boolean
        get() = liveStatus == ProgramState.LIVE_START_STATE.state

    // 是否展示移动端的评价
    val isShowEvaluate: Boolean
        get() = !hideRating

    // 是否启用视听的缓存
    val enableCache: Boolean
        get() = cacheState == 1

    // 服务端返回的视听预告过期了
    val isForecastExpired: Boolean
        get() = forecastStatus == ForecastState.EXPIRED.state

    // 视听预告是否处于就绪状态
    val isForecastReady: Boolean
        get() = forecastStatus == ForecastState.READY.state

    // 服务端返回的是否展示评价按钮
    // 展示评价的规则：1.直播结束。2.回顾成功。3.不收费或者收费有播放权限的
    val isShowEvaluateButton: Boolean
        get() {
            // All three conditions must hold; for example, a live that ended with a successful
            // review, but with chargeState 1 and playPermission 0, returns false from the charged
            // branch.
            if (liveStatus == ProgramState.LIVE_END_STATE.state) {
                // 当且仅当回顾成功展示
                if (reviewStatus == ProgramState.REVIEW_SUCCESS_STATE.state) {
                    // isCharge is true only for chargeState 1, so any other code is treated as
                    // free and shows the button without a permission check.
                    if (isCharge) {
                        return hasPlayPermission()
                    } else {
                        return true
                    }
                }
            }
            // Reached when the live has not ended or the review has not succeeded, whatever the
            // charge or permission state.
            return false
        }

    // 是否展示订阅的按钮
    // 展示订阅的规则：1.收费。2.支持试听。3.未开播。4.不是群成员
    val isShowSubscribeBtn: Boolean
        get() = isCharge && isTrial && liveStatus == 0 && !isGroupMember
}
