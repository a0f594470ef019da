package com.netease.nimlib.sdk.v2.chatroom.result;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;

import java.io.Serializable;

/**
 * 进入聊天室后返回的信息
 */
public interface V2NIMChatroomEnterResult extends Serializable {

    /**
     * 获取该用户在该聊天室中的成员信息。
     *
     * @return 聊天室成员的信息
     */
    V2NIMChatroomMember getSelfMember();

    /**
     * 获取该聊天室的信息。
     *
     * @return 进入聊天室后的基础信息
     */
    V2NIMChatroomInfo getChatroom();
}
