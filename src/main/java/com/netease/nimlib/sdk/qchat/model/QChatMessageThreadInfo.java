package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * thread 根消息的 thread 信息
 */
public interface QChatMessageThreadInfo extends Serializable {

    /**
     * thread 中的回复数
     */
    int getTotal();

    /**
     * thread 中最后一条消息的时间
     */
    long getLastMsgTime();
}
