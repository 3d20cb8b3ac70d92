/*
 * Serializable holder for a custom promotion poster; unlike the other poster holders, the id and
 * distribution flag are non-null, defaulting to 0 and false.
 */
package com.quavivik.ralnotor.module.poster.vo

import java.io.Serializable

/**
 * 海报信息
 */
class PromotionPosterDetailInfo : Serializable {

    /**
     * 自定义海报id
     */
    var customPosterId: Long = 0

    var isSetOtherDistribution = false

    /*标题(原主标题)*/
    var structContent: String? = null

    /*标题描述*/
    var structValue: String? = null

    /*模板id*/
    var templateId: Long? = null
    /*课程id*/
    var productId: Long? = null
}
