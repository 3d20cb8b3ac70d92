/*
 * Serializable timer start message with group id, countdown seconds, start_time and
 * secondsUntilFinish, all zero by default.
 */
package com.quavivik.ralnotor.business.newwidget

import java.io.Serializable

class NewWidgetTimerStartVo:Serializable {

    var group_id:Long = 0
    var seconds:Int = 0//倒计时秒数
    var start_time:Int = 0
    var secondsUntilFinish:Int = 0
}
