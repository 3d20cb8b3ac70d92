/*
 * Stop-live reminder for a group, with an optional rest-limit window in restrictInfo.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

import java.io.Serializable

class TGroupRemindStopLiveVo : Serializable {

    var type = 0

    var groupId: Long = 0

    /**
     * 休息时限
     */
    var restrictInfo: TGroupRestrictInfo? = null

    /**
     * Codes 1 (countdown before) and 2 (rest limit entered) sit in private vars; compare type
     * through getBeforeType and getAfterType.
     */
    companion object {

        /**
         * 直播倒计时提示
         */
        private var REMIND_STOP_LIVE_TYPE_BEFORE = 1

        fun getBeforeType(): Int {
            return REMIND_STOP_LIVE_TYPE_BEFORE
        }

        /**
         * 直播进入休息时限
         */
        private var REMIND_STOP_LIVE_TYPE_AFTER = 2

        fun getAfterType(): Int {
            return REMIND_STOP_LIVE_TYPE_AFTER
        }
    }
}
