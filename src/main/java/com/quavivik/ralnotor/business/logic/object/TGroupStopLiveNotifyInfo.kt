package com.quavivik.ralnotor.business.logic.`object`

import java.io.Serializable

/**
 * A group's live stopped.
 */
class TGroupStopLiveNotifyInfo(val groupId: Long) : Serializable
