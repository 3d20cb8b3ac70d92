/*
 * Notice that an invitee accepted; type is TYPE_ACCEPT_WRITE (1, the default) or TYPE_ACCEPT_PPT
 * (2).
 */
package com.quavivik.ralnotor.business.tgroup.`object`

class TGroupAcceptInviteNotifyVo : TGroupIdVo() {

    /**
     * 受邀请者操作；
     * 1填写资料
     * 2展示讲义
     */
    var type = 1

    companion object {

        /**
         * 填写资料
         */
        const val TYPE_ACCEPT_WRITE = 1

        /**
         * 获取展示权限
         */
        const val TYPE_ACCEPT_PPT = 2
    }
}
