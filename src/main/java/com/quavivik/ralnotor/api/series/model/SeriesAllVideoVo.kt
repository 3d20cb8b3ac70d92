/*
 * Serializable holder for a series and its videos. items may be null. Each SeriesVideoVo has its
 * own index and a mutable isSelected flag, and all fields default to 0, false or null.
 */
package com.quavivik.ralnotor.api.series.model

import java.io.Serializable

/**
 * The videos of a series, in their order.
 */
class SeriesAllVideoVo : Serializable {
    var seriesId: Long = 0
    var seriesName: String? = null
    var seriesCoverUrl: String? = null
    var items: List<SeriesVideoVo>? = null

    class SeriesVideoVo : Serializable {
        var videoId: Long = 0
        var videoName: String? = null
        var liveStatus: Int = 0
        var playCount: Int = 0
        var isCanPlay: Boolean = false
        var index: Int = 0
        var isSelected: Boolean = false
        var downloadStatus: Int = 0
    }
}
