package com.netease.nimlib.sdk.v2.chatroom.provider;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室可用连接地址获取器
 */
public interface V2NIMChatroomLinkProvider extends Serializable {
    /**
     * 获取聊天室可用连接地址。
     *
     * @param roomId 聊天室的ID
     * @param account 聊天室的用户账号
     */
    List<String> getLinkAddress(String roomId, String account);
}
