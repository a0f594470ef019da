/*
 * Holds the client id, account and room for one chatroom entry; init sets all three under the same
 * lock toString reads them with, so a string never mixes two inits.
 */
package com.netease.nimlib.biz.config;

/**
 * 一个聊天室客户端以某账号进入某房间时的配置：进入后由聊天室 core 初始化
 */
public class RoomConfig {

    private int roomClientId;

    private String accountId;

    private String roomId;

    public synchronized void init(int roomClientId, String accountId, String roomId) {
        this.roomClientId = roomClientId;
        this.accountId = accountId;
        this.roomId = roomId;
    }

    @Override
    public synchronized String toString() {
        return "RoomConfig{roomClientId=" + roomClientId + ", accountId='" + accountId + "', roomId='" + roomId + "'}";
    }
}
