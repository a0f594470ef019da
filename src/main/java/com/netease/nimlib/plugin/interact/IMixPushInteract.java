package com.netease.nimlib.plugin.interact;

import com.netease.nimlib.ipc.model.DeviceKickInfo;

/**
 * 与第三方推送模块的交互
 */
public interface IMixPushInteract {

    /**
     * 当前推送 token，没有时为 null
     */
    String getPushToken();

    /**
     * 多端推送设备信息变化
     */
    void updateDeviceInfo(DeviceKickInfo info);

    /**
     * 登录同步完成
     */
    void onLoginSyncResponse();
}
