/*
 * Maps message uuid strings to their thread info. The map reference is kept as given and returned
 * unchanged, and toString prints each entry through the map's own toString.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * 一组消息的 thread 信息（消息 uuid -> thread 信息）
 */
public class QChatGetMessageThreadInfosResult implements Serializable {

    private final Map<String, QChatMessageThreadInfo> messageThreadInfoMap;

    public QChatGetMessageThreadInfosResult(Map<String, QChatMessageThreadInfo> messageThreadInfoMap) {
        this.messageThreadInfoMap = messageThreadInfoMap;
    }

    /**
     * A uuid absent from the map yields null from get, just as an entry stored with a null value
     * does.
     */
    public Map<String, QChatMessageThreadInfo> getMessageThreadInfoMap() {
        return messageThreadInfoMap;
    }

    @Override
    public String toString() {
        return "QChatGetMessageThreadInfosResult{" +
                "messageThreadInfoMap=" + messageThreadInfoMap +
                '}';
    }
}
