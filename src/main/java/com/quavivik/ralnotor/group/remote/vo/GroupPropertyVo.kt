package com.quavivik.ralnotor.group.remote.vo

/** A group's settings as its info page shows them: verify type, price and its board. */
class GroupPropertyVo {
    var groupId: Long = 0
    var joinVerify: Int = 0
    var price: Double = 0.0
    var isCharge: Int = 0
    var boardName: String? = null
    var memberCount: Int = 0
}
