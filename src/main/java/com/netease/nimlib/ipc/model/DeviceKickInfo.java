/*
 * Immutable, serializable value holding device type, force-push flag and device id. All fields are
 * set once in the constructor.
 */
package com.netease.nimlib.ipc.model;

import java.io.Serializable;

/**
 * 本端设备信息，登录后交给推送插件：设备类型、是否强制推送（本端在线状态）、设备 ID
 */
public class DeviceKickInfo implements Serializable {

    private final int deviceType;

    private final boolean forcePush;

    private final String deviceId;

    public DeviceKickInfo(int deviceType, boolean forcePush, String deviceId) {
        this.deviceType = deviceType;
        this.forcePush = forcePush;
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean isForcePush() {
        return forcePush;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        // deviceId is printed as is, including when it is null.
        return "DeviceKickInfo{deviceType=" + deviceType + ", forcePush=" + forcePush + ", deviceId=" + deviceId + '}';
    }
}
