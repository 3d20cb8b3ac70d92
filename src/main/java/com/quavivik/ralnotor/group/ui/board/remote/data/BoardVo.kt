package com.quavivik.ralnotor.group.ui.board.remote.data

/** A content board a group may show on its page. */
data class BoardVo(val contentId: Long, val contentName: String?)
