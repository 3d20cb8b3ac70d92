/*
 * Mic invite notice variant; isTimeout marks a cancellation caused by timeout.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

class TGroupInviteMicCancelNotifyVo : TGroupInviteMicNotifyVo() {

    /**
     * 是否是因为超时而取消的申请
     */
    var isTimeout = false
}
