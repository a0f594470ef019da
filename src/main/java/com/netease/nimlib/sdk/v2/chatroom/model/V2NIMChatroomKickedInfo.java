package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomKickedReason;

import java.io.Serializable;

/**
 * 聊天室被踢信息
 */
public interface V2NIMChatroomKickedInfo extends Serializable {

    /**
     * 获取被踢原因
     *
     * @return 被踢原因
     */
    V2NIMChatroomKickedReason getKickedReason();

    /**
     * 获取被踢扩展字段
     *
     * @return 被踢扩展字段
     */
    String getServerExtension();
}
