package com.ralnotor.module.discuss;

/**
 * errorCode uses the GroupCoreModuleResultCode set, so success is CODE_OK. When quitting,
 * CODE_GROUP_NO_RIGHT means the user has no active video call, not a missing permission.
 */
public abstract class QuitVideoCallback { 
    /**
     * 调用通知：<br>
     * @param errorCode 操作码
     *                  <ul>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_OK GroupCoreModuleResultCode.CODE_OK} 退出群视频成功</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_VIDEO_ENGINE_ERROR GroupCoreModuleResultCode.CODE_VIDEO_ENGINE_ERROR}视频引擎返回错误</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_GROUP_NO_RIGHT GroupCoreModuleResultCode.CODE_GROUP_NO_RIGHT} 用户当前没有视频通话</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_GROUP_NO_INIT GroupCoreModuleResultCode.CODE_GROUP_NO_INIT} 尚未初始化讨论组信息</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_UNKNOWN GroupCoreModuleResultCode.CODE_UNKNOWN} 未知错误</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_INNER GroupCoreModuleResultCode.CODE_INNER}  模块内部错误</li>
     *                  </ul>
     * @param channelID     频道ID
     */
    public abstract void invoke(int errorCode, long channelID);
}
