package com.ralnotor.module.discuss;

/**
 * resultCode is compared with the GroupCoreModuleResultCode constants listed below, not with
 * GroupCoreModuleErrors. The two are separate code sets, and nothing shown here relates their
 * values. Success is CODE_OK. CODE_NO_INIT here means video parameters were not set, which is
 * different from CODE_GROUP_NO_INIT.
 */
public abstract class JoinVideoCallback {

    /**
     * 调用通知：<br>
     * @param resultCode 返回码
     *                  <ul>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_OK GroupCoreModuleResultCode.CODE_OK} 加入视频通话成功</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_NO_READY GroupCoreModuleResultCode.CODE_NO_READY} 模块未初始化</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_NO_INIT GroupCoreModuleResultCode.CODE_NO_INIT} 未设置视频参数集</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_INVALID_CHANNEL_ID GroupCoreModuleResultCode.CODE_INVALID_CHANNEL_ID} 无效的频道ID</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_INVALID_VIDEO_PARAM GroupCoreModuleResultCode.CODE_INVALID_VIDEO_PARAM} 无效的参数设置</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_VIDEO_ENGINE_ERROR GroupCoreModuleResultCode.CODE_VIDEO_ENGINE_ERROR} 视频引擎返回错误</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_GROUP_NO_RIGHT GroupCoreModuleResultCode.CODE_GROUP_NO_RIGHT} 用户没有获得视频通话权限</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_GROUP_NO_INIT GroupCoreModuleResultCode.CODE_GROUP_NO_INIT} 尚未初始化讨论组信息</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_UNKNOWN GroupCoreModuleResultCode.CODE_UNKNOWN} 未知错误</li>
     *                  <li>{@link GroupCoreModuleResultCode#CODE_INNER GroupCoreModuleResultCode.CODE_INNER} 模块内部错误</li>
     *                  </ul>
     * @param channelId 频道ID
     */
    public abstract void invoke(int resultCode, long channelId);

}
