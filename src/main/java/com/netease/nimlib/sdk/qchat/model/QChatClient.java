/*
 * Read-only description of one logged-in endpoint: client type, OS, login time, IP, port as a
 * String, device id, and a custom tag and type.
 */
package com.netease.nimlib.sdk.qchat.model;

public interface QChatClient extends java.io.Serializable {

    int getClientType();

    String getOs();

    long getLoginTime();

    String getClientIp();

    String getClientPort();

    String getDeviceId();

    String getCustomTag();

    int getCustomClientType();
}
