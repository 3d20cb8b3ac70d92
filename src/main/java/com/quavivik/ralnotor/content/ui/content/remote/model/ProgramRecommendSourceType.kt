/*
 * Maps a numeric recommendation source type to its string value: 1 gives platform, 2 gives
 * teacher, and any other number, including 0, gives unknown.
 */
package com.quavivik.ralnotor.content.ui.content.remote.model

enum class ProgramRecommendSourceType private constructor(val type: Int, val value: String) {
    UNKNOWN(0, "unknown"), PLATFORM(1, "platform"), TEACHER(2, "teacher");


    companion object {
        fun resolveValue(type: Int): String {
            if (type == PLATFORM.type) {
                return PLATFORM.value
            } else if (type == TEACHER.type) {
                return TEACHER.value
            }

            return UNKNOWN.value
        }
    }
}
