/*
 * Serializable quiz answer holding a group id and the selected option, both zero by default.
 */
package com.quavivik.ralnotor.business.newwidget

import java.io.Serializable

class NewWidgetQuizCommitVo:Serializable {
    var group_id:Long = 0
    var selected_option:Int = 0
}
