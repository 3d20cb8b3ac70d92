package com.quavivik.ralnotor.business.content.vo

import java.io.Serializable

/**
 * Tells that the user subscribed to a series, or left it.
 */
class ProgrammeSubscribeNtfVo : Serializable {
    var seriesId: Long = 0
    var isSubscribe: Boolean = false
}
