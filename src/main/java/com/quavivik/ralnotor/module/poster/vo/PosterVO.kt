/*
 * Serializable page of course items, with a flag for further pages.
 */
package com.quavivik.ralnotor.module.poster.vo

import java.io.Serializable

/**
 * 生成海报vo
 */
class PosterVO : Serializable {
    val items: ArrayList<CourseItem>? = null
    /*是否有下一页*/
    var nextPage: Boolean? = null
}
