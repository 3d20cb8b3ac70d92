package com.quavivik.ralnotor.business.tgroup.`object`

/** A member of a group: the owner (identity 2) first, then the managers (1), then by user id. */
class TGroupUserListItemVo : Comparable<TGroupUserListItemVo> {
    var userId: Long = 0
    var nick: String? = null
    var identity: Int = 0

    override fun compareTo(other: TGroupUserListItemVo): Int =
            if (identity != other.identity) other.identity - identity else userId.compareTo(other.userId)
}
