package com.quavivik.ralnotor.business.tgroup.`object`

import java.io.Serializable

/** The answer to an invite: ret 0 done, else why not (16: already in the group). */
open class TGroupInviteProccessResVo : Serializable {
    var ret: Int = 0
}
