package o

/**
 * A unit of the download catalogue: its lessons, and whether all are downloaded or selected.
 */
class DownloadCatalogueVo {
    var unitId: Int = 0
    var catalogueChildList: List<CatalogueChild> = ArrayList()
    var allDownloaded: Boolean = false
    var allSelected: Boolean = false
}

/**
 * A lesson of the download catalogue: its place in the course (from 1), and whether it is
 * downloaded (or downloading) or selected to download.
 */
class CatalogueChild {
    var lessonId: Long = 0
    var lessonIndex: Int = 0
    var isDownloaded: Boolean = false
    var isSelected: Boolean = false
}
