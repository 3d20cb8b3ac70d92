package com.quavivik.ralnotor.bridge.router.model

import java.io.Serializable

/**
 * A group notice handed to the notice dialog.
 */
class NoticeExtendData : Serializable {
    var noticeId: Long = 0
    var groupId: Long = 0
    var noticeType: Int = 0
    var noticeTitle: String? = null
    var noticeContent: String? = null
    var createUserId: Long = 0
    var createUserName: String? = null
    var createUserAvatar: String? = null
    var createdTime: String? = null
    var updatedTime: String? = null
    var isOpenRedirectCard: Boolean = false
    var isOpenRedirectUrl: Boolean = false
    var redirectBtnTex: String = ""
    var redirectUrl: String = ""
}
