/*
 * Carries the invites ID list and the userInfo list; either may be null.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

import com.ralnotor.module.group.UserInfo

class TGroupInviteMicChangeNotifyVo : TGroupIdVo() {


    var invites: List<Long>? = null
    var userInfo: List<UserInfo>? = null

}
