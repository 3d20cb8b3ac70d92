package o

/**
 * The download states of a series' videos, told to the course page when they change.
 */
class ContentRefreshEvent(val downloadItems: List<DownloadItem>?) {
    var seriesId: Long = 0

    val items: List<DownloadItem>
        get() = downloadItems ?: emptyList()

    class DownloadItem(val videoId: Long, val downloadStatus: Int)
}
