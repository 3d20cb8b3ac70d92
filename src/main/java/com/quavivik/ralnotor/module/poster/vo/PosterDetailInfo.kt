/*
 * Serializable holder for one poster's fields; every property is nullable and starts as null, so
 * readers must null-check each value.
 */
package com.quavivik.ralnotor.module.poster.vo

import java.io.Serializable

/**
 * 海报信息
 */
class PosterDetailInfo : Serializable {
    /**
     * 海报id
     */
    var posterId: Long? = null
    /*模板id*/
    var templateId: Long? = null
    /*标题(原主标题)*/
    var structContent: String? = null
    /*标题描述*/
    var structValue: String? = null
    /*海报图片*/
    var posterImgUrl: String? = null
    var titleType: Int? = null
    /*课程id*/
    var groupId: Long? = null
}
