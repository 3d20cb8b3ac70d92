package com.quavivik.ralnotor.module.poster.vo

import java.io.Serializable

/**
 * 生成海报课程列表 VO
 */
class CourseItem : Serializable {
    /**
     * 新增群id
     */
    var groupId: Long? = null
    /**
     * 新增群名称
     */
    var groupName: String? = null
    /**
     * 群头像
     */
    var avatar: String? = null
    /**
     * appH5Url
     */
    var pageUrl: String? = null
    /**
     * OpenType
     */
    var openType: Int? = null
    /*是否收费 0-免费；1-收费*/
    var isCharge: Int? = null
    /*海报信息*/
    var posterInfo: PosterDetailInfo? = null
    /*群价格*/
    var price: Float? = null

    /**
     * The values isCharge is compared against. A null isCharge matches neither, so it counts as
     * neither free nor charged.
     */
    companion object {
        /*免费课程*/
        val GROUP_FREE = 0
        /*收费课程*/
        val GROUP_CHARGE = 1
    }
}
