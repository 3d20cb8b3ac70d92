package com.quavivik.hsrating.legacy.view.loading

/**
 * The states of a page that loads: nothing yet, loading, failed, loaded with nothing, loaded.
 */
enum class LoadingStatus {
    STATUS_IDLE, STATUS_LOADING, STATUS_ERROR, STATUS_NO_DATA, STATUS_SUCCESS
}
