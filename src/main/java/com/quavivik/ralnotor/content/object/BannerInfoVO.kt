package com.quavivik.ralnotor.content.`object`

import java.io.Serializable

/**
 * What the bottom bar shows to a user without permission: the group's offer and its button.
 */
class BannerInfoVO : Serializable {
    var title: String? = null
    var subTitle: String? = null
    var price: String? = null
    var buttonText: String? = null
    var linkUrl: String? = null
}
