package com.quavivik.ralnotor.business.logic.`object`

import java.io.Serializable

/** A change of a group for the screens showing it: refresh them, close them, or finish them. */
class GroupNotifyInfo : Serializable {
    enum class NotifyType {
        Refresh, RefreshExceptGroupChat, Close, Finish, OpenTypeChanged
    }

    var groupId: Long = 0
    var notifyType: NotifyType? = null
}
