package com.quavivik.ralnotor.bridge.service.wx.model

import java.io.Serializable

/**
 * 微信绑定配置: where a WeChat subscription for a scene leads (the official account or a mini
 * program page).
 */
class WXBindConfigModel : Serializable {
    var subscribeType: Int = 0
    var miniAccountId: String? = null
    var pagePath: String? = null

    companion object {
        const val SUBSCRIBE_TYPE_WECHAT = 1
        const val SUBSCRIBE_TYPE_MINI_PROGRAM = 2

        const val SCENE_GROUP_IM = 1
        const val SCENE_TRAILER = 2
        const val SCENE_REVIEW = 3
        const val SCENE_GROUP_LIVE = 4
        const val SCENE_LIVE_FINISH = 5
        const val SCENE_GROUP_CONTENT = SCENE_GROUP_LIVE
    }
}
