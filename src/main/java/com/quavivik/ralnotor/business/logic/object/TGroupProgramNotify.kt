/*
 * Carries a group id fixed at construction, with the change kind and the changed program; both of
 * those stay null until set.
 */
package com.quavivik.ralnotor.business.logic.`object`

import java.io.Serializable

/**
 * Tells that a group's programs changed.
 */
class TGroupProgramNotify(val groupId: Long) : Serializable {
    enum class NotifyType { UPDATE, DELETE }

    var notifyType: NotifyType? = null
    var programInfoVo: com.quavivik.ralnotor.model.content.ProgramInfoVo? = null
}
