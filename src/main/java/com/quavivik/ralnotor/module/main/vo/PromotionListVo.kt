/*
 * Serializable wrapper holding a nullable list of promotion banners, null when absent.
 */
package com.quavivik.ralnotor.module.main.vo

import java.io.Serializable

class PromotionListVo : Serializable{
    var items:List<PromotionVo>? = null
}
