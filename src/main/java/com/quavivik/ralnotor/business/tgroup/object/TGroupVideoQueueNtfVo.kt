/*
 * Video queue notice with user IDs; switchId and groupId default to -1, and toString prints all
 * three fields.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

import java.io.Serializable

/**
 * 群聊连麦状态通知
 */
class TGroupVideoQueueNtfVo : Serializable {

    var userIds: List<Int>? = null
    var switchId: Int = -1
    var groupId: Long = -1

    override fun toString(): String {
        return "[groupId = $groupId, userIds = $userIds, switchId = $switchId]"
    }
}
