/*
 * Serializable quiz result counts for a group: correct answers and total people.
 */
package com.quavivik.ralnotor.business.newwidget

import java.io.Serializable

class NewWidgetQuizCommitStatVo:Serializable {

    var group_id:Long = 0
    var right_num = 0//答对人数
    var total_num = 0//总人数
}
