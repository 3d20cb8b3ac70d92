package com.quavivik.ralnotor.business.logic.`object`

import java.io.Serializable

/**
 * A notification about a group, e.g. that it was closed.
 */
class GroupNotifyInfo(val groupId: Long, val notifyType: NotifyType) : Serializable {
    enum class NotifyType {
        Close, Update
    }
}
