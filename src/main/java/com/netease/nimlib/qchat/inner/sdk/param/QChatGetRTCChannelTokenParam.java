/*
 * Immutable request parameter for a channel token that carries only a device ID. The ID is stored
 * exactly as given, null included, and toString prints it.
 */
package com.netease.nimlib.qchat.inner.sdk.param;

/**
 * 申请音视频频道的 token
 */
public class QChatGetRTCChannelTokenParam {

    private final String deviceId;

    public QChatGetRTCChannelTokenParam(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "QChatGetRTCChannelTokenParam{" +
                "deviceId=" + deviceId +
                '}';
    }
}
