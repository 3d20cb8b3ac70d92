/*
 * Serializable answer-sheet start message. Every field defaults to zero, including group_id and
 * the correct and selected option values.
 */
package com.quavivik.ralnotor.business.newwidget

import java.io.Serializable

class NewWidgetAnswerSheetStartVo:Serializable {

    var group_id:Long = 0
    var quiz_status = 0//答题卡状态
    var option_num:Int = 0//选项个数
    var right_option:Int = 0 //答题卡正确答案
    var quiz_type = 0//答题卡类型
    var quiz_subtype = 0 // 答题卡子类型
    var mine_selected_option:Int = 0 // 当前已选的选项
}
