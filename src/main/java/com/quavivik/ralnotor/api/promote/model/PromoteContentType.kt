package com.quavivik.ralnotor.api.promote.model

/** The kinds of content a user may promote, by the server's number. */
enum class PromoteContentType(val value: Int) {
    COURSE(1), GROUP(2)
}
