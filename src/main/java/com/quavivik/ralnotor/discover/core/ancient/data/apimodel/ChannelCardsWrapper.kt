package com.quavivik.ralnotor.discover.core.ancient.data.apimodel

import org.json.JSONArray

/**
 * A channel as loaded so far: its cards (the floors, then the content section), where its floors
 * and its content list go on, and whether each has ended.
 */
class ChannelCardsWrapper {
    var channelBasicInfo: ChannelBasicInfo? = null
    var cards: JSONArray = JSONArray()
    var floorIndexList: List<String>? = null
    var nextFloorIds: String? = null
    var isLoadFloorFinish = true
    /** The content page's cursor: "0" (or none) before the first page. */
    var loadContentListTimeline: String? = null
    var isLoadContentListFinish = false

    class ChannelBasicInfo(val channelName: String?)
}
