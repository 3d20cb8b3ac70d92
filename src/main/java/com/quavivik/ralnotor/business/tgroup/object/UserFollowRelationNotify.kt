package com.quavivik.ralnotor.business.tgroup.`object`

import java.io.Serializable

/**
 * Tells that the user's follow relation to another user changed; states 1 and 3 follow.
 */
class UserFollowRelationNotify : Serializable {
    var userId: Int = 0
    var relationState: Int = 0
}
