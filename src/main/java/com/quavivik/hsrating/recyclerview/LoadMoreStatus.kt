package com.quavivik.hsrating.recyclerview

/**
 * The footer of a paged list: loading the next page, a failed page to retry, no more pages, or more
 * to come.
 */
enum class LoadMoreStatus {
    LOADING, RETRY, NO_MORE, HAS_MORE
}
