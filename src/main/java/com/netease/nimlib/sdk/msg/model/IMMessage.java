package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * 消息（V1 接口）
 */
public interface IMMessage extends Serializable {

    /**
     * 消息的客户端 id
     */
    String getUuid();

    /**
     * 会话 id：对方账号、群 id 或频道 id
     */
    String getSessionId();

    /**
     * 会话类型
     */
    SessionTypeEnum getSessionType();

    /**
     * 消息时间
     */
    long getTime();

    /**
     * 消息的服务端 id
     */
    long getServerId();

    /**
     * 发送方账号
     */
    String getSenderId();

    /**
     * 接收方：对方账号或群 id
     */
    String getReceiverId();

    /**
     * 同 {@link #getUuid()}
     */
    String getMessageClientId();
}
