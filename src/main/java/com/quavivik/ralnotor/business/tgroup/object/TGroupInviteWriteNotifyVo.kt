/*
 * Empty subclass of TGroupIdVo marking an invitation to fill in information.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

class TGroupInviteWriteNotifyVo
/**
 * 邀请填写的Vo
 */
    : TGroupIdVo()
