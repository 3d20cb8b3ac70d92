/*
 * Room mute-list notice; groupId stays -1 until set, and toString prints both fields, including a
 * null list.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

import java.io.Serializable

/**
 * 房间内禁言人员名单通知对象
 */
class TGroupSilentListNtfVo : Serializable {

    var userIds: List<Int>? = null
    var groupId: Long = -1

    override fun toString(): String {
        return "[groupId = $groupId, userIds = $userIds]"
    }
}
