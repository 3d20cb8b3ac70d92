package com.quavivik.ralnotor.api.promote.model

import java.io.Serializable

/**
 * What sharing a content sends: title, text, image, links and the mini program to open.
 */
class PromoteShareInfoVo : Serializable {
    var title: String? = null
    var content: String? = null
    var imgUrl: String? = null
    var shareUrl: String? = null
    var ralnotorShareUrl: String? = null
    var promotePosterUrl: String? = null
    var detail: String? = null
    var wxMiniProgramInfo: WxMiniProgramInfo? = null

    override fun toString(): String = "PromoteShareInfoVo(title=$title, shareUrl=$shareUrl)"

    class WxMiniProgramInfo : Serializable {
        var miniProgramInfoName: String? = null
        var miniProgramInfoPage: String? = null
        var supportShare: Boolean = false

        fun supportWXMiniProgramShare(): Boolean = supportShare
    }
}
