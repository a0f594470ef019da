package com.netease.nimlib.sdk.v2.chatroom.result;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;

import java.io.Serializable;

/**
 * 聊天室发送消息结果
 */
public interface V2NIMSendChatroomMessageResult extends Serializable {
    /**
     * 获取已发送聊天室消息的信息
     *
     * @return 已发送聊天室消息
     */
    V2NIMChatroomMessage getMessage();

    /**
     * 获取本地反垃圾回调信息
     *
     * @return 本地反垃圾回调信息
     */
    V2NIMClientAntispamResult getClientAntispamResult();

    /**
     * 获取反垃圾结果扩展字段
     *
     * @return 反垃圾结果拓展字段
     */
    String getAntispamResult();
}
