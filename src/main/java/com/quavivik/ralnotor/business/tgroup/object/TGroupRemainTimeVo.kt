package com.quavivik.ralnotor.business.tgroup.`object`

import java.io.Serializable

/**
 * 课程剩余时长通知
 */

class TGroupRemainTimeVo : Serializable {

    /**
     * 课程ID
     */
    var groupId: Long = 0

    /**
     * 提示类型
     * 1 是弹窗提示 剩余多少时间
     * 2 是 在礼物的位置的右侧 结束倒计时
     */
    var remindType = 0

    /**
     * 提示剩余时间- 剩余的提示时间
     */
    var remindStopTime = 0

    /**
     * 从直播开始后 倒计时 求结束时间
     */
    var countDownStopTime = 0

    /**
     * Values for remindType, which defaults to 0 and so matches neither.
     */
    companion object {
        /**
         * 1 是弹窗提示 剩余多少时间
         */
        const val REMAIN_TIME_TYPE_TIP = 1

        /**
         * 2 是 在礼物的位置的右侧 结束倒计时
         */
        const val REMAIN_TIME_TYPE_COUNTDOWN = 2
    }
}
