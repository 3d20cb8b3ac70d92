package com.quavivik.ralnotor.api.promote.model

/**
 * The kinds of content a user can promote.
 */
enum class PromoteContentType(val value: Int) {
    GROUP(1), PROGRAM(2), SERIES(3), ASSIGNMENT(4)
}
