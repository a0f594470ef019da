package com.netease.nimlib.sdk.v2.chatroom.provider;

import java.io.Serializable;

/**
 * 聊天室Token获取器
 */
public interface V2NIMChatroomTokenProvider extends Serializable {
    /**
     * 获取聊天室Token。
     *
     * @param roomId 聊天室的ID
     * @param account 聊天室的用户账号
     */
    String getToken(String roomId, String account);
}
