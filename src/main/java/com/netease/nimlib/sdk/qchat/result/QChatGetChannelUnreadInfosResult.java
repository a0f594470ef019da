/*
 * Wraps a list of per-channel unread records returned together. The constructor keeps the list
 * reference, the getter returns it, and a null or empty list is stored without complaint.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 查询频道未读信息的结果
 */
public class QChatGetChannelUnreadInfosResult implements Serializable {

    private final List<QChatUnreadInfo> unreadInfoList;

    public QChatGetChannelUnreadInfosResult(List<QChatUnreadInfo> unreadInfoList) {
        this.unreadInfoList = unreadInfoList;
    }

    public List<QChatUnreadInfo> getUnreadInfoList() {
        return unreadInfoList;
    }

    @Override
    public String toString() {
        return "QChatGetChannelUnreadInfosResult{" +
                "unreadInfoList=" + unreadInfoList +
                '}';
    }
}
