/*
 * Read-only view of one client in the multi-device login list: its device, push type, connection
 * id, IP and login time.
 */
package com.netease.nimlib.push;

/**
 * 登录在线的一个客户端（多端登录信息）
 */
public interface LoginClientInfo {

    /** 是否上报过 token：1 是，0 否 */
    int getTokenState();

    String getDeviceId();

    int getPushType();

    String getConnectionId();

    String getIp();

    long getLoginTime();
}
