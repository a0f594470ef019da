package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * 聊天室消息的配置
 */
public class CustomChatRoomMessageConfig implements Serializable {

    /**
     * 是否不存入历史记录
     */
    public boolean skipHistory = false;
}
