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
    /** A thread's share: its brief (JSON), kind (1 a post, 2 an assignment, 3 a test paper), default picture and a test paper's numbers. */
    var simpleContent: String? = null
    var type: Int = 0
    var defaultPic: String? = null
    var extend: Extend? = null

    class Extend : Serializable {
        var paperWorkExtend: PaperWorkExtend? = null
    }

    class PaperWorkExtend : Serializable {
        var questionNum: Int = 0
        var estimatedTime: Int = 0
    }

    override fun toString(): String = "PromoteShareInfoVo(title=$title, shareUrl=$shareUrl)"

    class WxMiniProgramInfo : Serializable {
        var miniProgramInfoName: String? = null
        var miniProgramInfoPage: String? = null
        var supportShare: Boolean = false

        fun supportWXMiniProgramShare(): Boolean = supportShare
    }
}
