package com.quavivik.ralnotor.business.tgroup.`object`

/**
 * An invite to the group's microphone; its kinds add their flags.
 */
open class TGroupInviteMicNotifyVo : TGroupIdVo()
