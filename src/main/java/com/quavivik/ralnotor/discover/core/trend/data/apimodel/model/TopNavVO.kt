package com.quavivik.ralnotor.discover.core.trend.data.apimodel.model

/**
 * The discover home's channels, in the order of its tabs.
 */
class TopNavVO {
    var items: List<TopNavItemVO> = ArrayList()

    /** A channel: a web page when it has an httpUrl, else the recommend ("1") or a plain channel page. */
    class TopNavItemVO {
        var channelId: Long = 0
        var channelName: String = ""
        var httpUrl: String? = null
    }
}
