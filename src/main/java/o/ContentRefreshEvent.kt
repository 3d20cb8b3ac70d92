package o

/**
 * The download states of a series' videos, told to the course page when they change.
 */
class ContentRefreshEvent(val downloadItems: List<DownloadItem>?) {
    class DownloadItem(val videoId: Long, val downloadStatus: Int)
}
