/*
 * Serializable group id and URL, both null until set, plus a status starting at LIVE.
 */
package com.quavivik.ralnotor.live.flow.model

import com.quavivik.ralnotor.live.flow.FlowStatus

import java.io.Serializable

class FlowModel : Serializable {
    var groupId: Long? = null
    var url: String? = null
    var status: FlowStatus = FlowStatus.LIVE
}
