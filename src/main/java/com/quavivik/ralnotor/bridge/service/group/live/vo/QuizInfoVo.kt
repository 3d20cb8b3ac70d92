/*
 * Serializable holder for one quiz: type, subtype, option count, the user's chosen option, the
 * right option and answer status, all defaulting to 0.
 */
package com.quavivik.ralnotor.bridge.service.group.live.vo

import java.io.Serializable

/**
 * 测验详情信息 Vo
 */
class QuizInfoVo : Serializable {

    var quiz_type: Int = 0

    var quiz_subtype: Int = 0

    /**
     * 选项数量
     */
    var option_num = 0

    /**
     * 我选择的选项
     */
    var mine_selected_option = 0

    /**
     * 正确答案
     */
    var right_option = 0

    /**
     * 答题状态
     */
    var quiz_status = 0

}
