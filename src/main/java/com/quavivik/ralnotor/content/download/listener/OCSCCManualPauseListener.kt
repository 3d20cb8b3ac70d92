package com.quavivik.ralnotor.content.download.listener

/**
 * Remembers that the user paused a downloaded lesson (leaving the player pauses it), so it is not
 * played on by itself.
 */
class OCSCCManualPauseListener {
    var isManualPaused = false
        private set

    fun onManualPause(paused: Boolean) {
        isManualPaused = paused
    }
}
