package com.netease.nimlib.sdk.v2.chatroom;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomKickedInfo;

import java.io.Serializable;

/**
 * 聊天室客户端监听器，用于监听客户端与聊天室的连接状态变化。
 *
 */
public interface V2NIMChatroomClientListener extends Serializable {
    /**
     * 聊天室状态变更回调。
     *
     * @param status 变化后的状态。
     * @param error 错误信息。
     */
    void onChatroomStatus(V2NIMChatroomStatus status, V2NIMError error);

    /**
     * 进入聊天室回调。
     */
    void onChatroomEntered();

    /**
     * 退出聊天室回调。
     *
     * @param reason 退出聊天室错误信息。
     */
    void onChatroomExited(V2NIMError reason);

    /**
     * 被踢出聊天室回调。
     *
     * @param kickedInfo 被踢的相关信息。
     */
    void onChatroomKicked(V2NIMChatroomKickedInfo kickedInfo);
}
