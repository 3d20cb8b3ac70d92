/*
 * Serializable rest notice carrying a type, group id and duration. notifyType starts at 0, which
 * matches none of the three companion codes.
 */
package com.quavivik.ralnotor.business.logic.`object`

import java.io.Serializable

/**
 * 休息时长通知
 */
class RestNotifyInfo: Serializable {

    companion object {
        const val TYPE_START_REST = 1
        const val TYPE_STOP_REST = 2
        const val TYPE_FORCE_STOP_REST = 3
    }

    /**
     * 通知类型
     */
    var notifyType: Int = 0

    /**
     * 群Id
     */
    var groupId: Long = 0L

    /**
     * 休息时长
     */
    var restDuration: Int = 0
}
