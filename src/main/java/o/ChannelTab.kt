package o

/**
 * A tab of a discover pager: its title, the key its page loads by, and its place.
 */
data class ChannelTab(val title: String, val tag: String, val index: Int)

/** What a pager of channel tabs asks its host to load: a tab's first page, or its next one. */
interface ChannelTabCallback {
    fun loadInitialContent(fragmentType: String)

    fun loadMoreContent(fragmentType: String)
}

/** The office channel's tab keys. */
enum class TabType(val key: String) {
    hot("0"),
    newest("1")
}
