/*
 * Mic invite notice variant; isSelf marks the user opening their own microphone.
 */
package com.quavivik.ralnotor.business.tgroup.`object`

class TGroupInviteMicrophoneNotifyVo : TGroupInviteMicNotifyVo() {

    /**
     * 是否是自己开启麦克风
     */
    var isSelf = false

}
