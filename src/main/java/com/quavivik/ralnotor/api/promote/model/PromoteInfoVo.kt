package com.quavivik.ralnotor.api.promote.model

import java.io.Serializable

/**
 * Whether the user may promote a content, and what a sale through the user earns.
 */
class PromoteInfoVo : Serializable {
    var promotePower: Boolean = false
    var promoteEarnPrice: Double = 0.0
    var distributionType: Int = 0
    var promotePosterUrl: String? = null

    fun hasPromotePower(): Boolean = promotePower
}
