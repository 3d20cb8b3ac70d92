package com.quavivik.ralnotor.module.poster.vo

import java.io.Serializable

/**
 * 生成海报结果 VO
 */
class PromotionPosterResultInfo : Serializable {
    /**
     * 生成是否成功
     */
    var isSuccess: Boolean? = null
}
