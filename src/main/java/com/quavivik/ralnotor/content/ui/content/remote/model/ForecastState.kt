package com.quavivik.ralnotor.content.ui.content.remote.model

/**
 * 预告状态: waiting for its start time, ready for the teacher, or past without a start.
 */
enum class ForecastState(val state: Int) {
    WAITING(0), READY(1), EXPIRED(2)
}
