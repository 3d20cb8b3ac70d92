package com.quavivik.ralnotor.business.tgroup.`object`

import java.io.Serializable

class TGroupTopToolNtfVO : Serializable {
    var groupId: Long = 0
    var toolIds: List<Int>? = null
    // 顶层工具的id
    var topToolId: Int = 0

    /**
     * Tool type ids used by topToolId and toolIds entries, matching the defines noted above each;
     * 0 means no switchable tool.
     */
    companion object {
        // def CC_GROUP_SWITCH_ABLE_TOOLS_EMPTY 	   0x00  //服务器可以使用，客户端自定义，无工具被通知可以切换的情况
        const val GROUP_SWITCH_ABLE_TOOLS_EMPTY = 0
        // def CC_GROUP_SWITCH_ABLE_TOOLS_PPT       0x01  //可以切换的工具|类型 ppt
        const val GROUP_SWITCH_ABLE_TOOLS_PPT = 1
        // def CC_GROUP_SWITCH_ABLE_TOOLS_WB        0x02  //可以切换的工具|类型 - 白板
        const val GROUP_SWITCH_ABLE_TOOLS_WB = 2
        // def CC_GROUP_SWITCH_ABLE_TOOLS_DESKTOP   0x03  //可以切换的工具|类型 - 桌面
        const val GROUP_SWITCH_ABLE_TOOLS_DESKTOP = 3
        // def CC_GROUP_SWITCH_ABLE_TOOLS_VIDEOPLAY 0x04  //可以切换的工具|类型 - 视频播放
        const val GROUP_SWITCH_ABLE_TOOLS_VIDEOPLAY = 4
        // def CC_GROUP_SWITCH_ABLE_TOOLS_RTMP      0x05   //可以切换的工具|类型 - 直播
        const val GROUP_SWITCH_ABLE_TOOLS_RTMP = 5
    }
}
