package com.netease.nimlib.sdk.v2.chatroom.model;

import java.io.Serializable;

/**
 * 聊天室进入时的附加信息
 */
public interface V2NIMChatroomEnterInfo extends Serializable {

    /**
     * 获取聊天室进入时间
     *
     * @return 聊天室进入时间
     */
    long getEnterTime();

    /**
     * 获取聊天室进入时的昵称
     *
     * @return 聊天室进入时的昵称
     */
    String getRoomNick();

    /**
     * 获取聊天室进入时的头像
     *
     * @return 聊天室进入时的头像
     */
    String getRoomAvatar();

    /**
     * 获取聊天室进入时客户端类型
     *
     * @return 聊天室进入时客户端类型
     */
    int getClientType();
}
