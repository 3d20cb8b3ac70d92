package com.quavivik.ralnotor.business.tgroup.`object`

import java.io.Serializable

/**
 * A group notice as the notice screens show it: a join request (operateType 1) or an invite (3)
 * by the operator, answered by the responder; operateState 0 open, 1 agreed, 2 refused. A row of
 * operateType -1 marks the end of the list.
 */
class TGroupNoticeVo : Serializable {
    var operationId: Long = 0
    var operatorId: Long = 0
    var operatorName: String? = null
    var operatorAccount: String? = null
    var groupId: Long = 0
    var groupName: String? = null
    var responderId: Long = 0
    var responderName: String? = null
    var responderAccount: String? = null
    var operateState: Int = 0
    var operateTime: Long = 0
    var operateType: Int = 0
    var remark: String? = null
    var groupAvatar: String? = null
    var groupOpenType: Int = 0
}
