package com.quavivik.ralnotor.discover.core.trend.data.apimodel.model

/**
 * A row of a rank list: a content and its counts.
 */
class RankItemVO {
    var contentId: Long = 0
    var title: String? = null
    var coverUrl: String? = null
    var extend = Extend()

    class Extend {
        var author: String? = null
        var starNum: Double = 0.0
        var playCount: Long = 0
        var buyCount: Long = 0
        var price: Double = 0.0
    }
}
