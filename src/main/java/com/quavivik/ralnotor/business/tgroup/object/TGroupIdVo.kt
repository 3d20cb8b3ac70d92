package com.quavivik.ralnotor.business.tgroup.`object`

import java.io.Serializable

/**
 * A group notification: the group it is about, null until set.
 */
open class TGroupIdVo : Serializable {
    var groupId: Long? = null
}
