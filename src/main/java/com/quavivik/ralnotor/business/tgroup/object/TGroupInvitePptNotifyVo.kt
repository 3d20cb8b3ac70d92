/*
 * Empty subclass of TGroupIdVo marking an invitation to present lecture notes.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

class TGroupInvitePptNotifyVo
/**
 * 邀请演讲讲义的Vo
 */
    : TGroupIdVo()
