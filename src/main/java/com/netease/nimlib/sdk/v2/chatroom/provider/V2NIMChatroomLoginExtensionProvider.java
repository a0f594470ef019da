package com.netease.nimlib.sdk.v2.chatroom.provider;

import java.io.Serializable;

/**
 * 登录聊天室扩展数据获取器
 */
public interface V2NIMChatroomLoginExtensionProvider extends Serializable {
    /**
     * 获取登录聊天室扩展数据。
     *
     * @param roomId 聊天室的ID
     * @param account 聊天室的用户账号
     */
    String getLoginExtension(String roomId, String account);
}
