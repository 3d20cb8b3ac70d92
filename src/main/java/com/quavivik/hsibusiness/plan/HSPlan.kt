/*
 * Open, serializable holder for a plan's day totals and reward URL; each field starts at zero or
 * empty.
 */
package com.quavivik.hsibusiness.plan

import java.io.Serializable

open class HSPlan : Serializable {

    // 总天数
    var totalDays: Int = 0

    /**
     * 近期连续打卡天数
     */
    var totalRecentContinueDays: Int = 0

    /**
     * 最大连续打卡天数
     */
    var totalMaxContinueDays: Int = 0

    var rewardUrl: String = ""
}
