/*
 * Serializable parameter object for a custom status, with every field nullable: display style,
 * entrance title, success flag, a WXBindConfigModel config and a score; companion constants give
 * style values.
 */
package com.quavivik.ralnotor.bridge.service.wx.model

import java.io.Serializable

/**
 * 自定义状态参数对象
 */
class WXCustomStatusModel : Serializable {
    /**
     * 展示样式
     */
    var showType: Int? = null

    /**
     * 入口标题
     */
    var entranceName: String? = null

    /**
     * 是否成功
     */
    var isSuccess: Boolean? = null

    /**
     * 配置信息
     */
    var miniInfo: WXBindConfigModel? = null

    /**
     * 分数
     */
    var score: Int? = null

    companion object {
        const val TYPE_WITCH = 1

        /**
         * 裂变样式
         */
        const val TYPE_FISSION = 2
    }
}
