/*
 * Lists the device IDs of the user's other logged-in clients to be kicked; the list is final and
 * returned as given.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 踢掉自己在其他端的登录
 */
public class QChatKickOtherClientsParam {

    private final List<String> deviceIds;

    public QChatKickOtherClientsParam(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    @Override
    public String toString() {
        return "QChatKickOtherClientsParam{" +
                "deviceIds=" + deviceIds +
                '}';
    }
}
