package com.quavivik.ralnotor.module.poster.vo

import java.io.Serializable

/**
 * 生成海报结果 VO
 */
class PosterResultInfo : Serializable {
    /**
     * 海报id
     */
    var posterId: Long? = null
    /**
     * 生成是否成功
     */
    var isSuccess: Boolean? = null
}
