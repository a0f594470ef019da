/*
 * Result of a channel subscription: unread info for the channels and a list of channel ID infos
 * that failed, both stored unchanged from the constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅频道的结果
 */
public class QChatSubscribeChannelResult implements Serializable {

    private final List<QChatUnreadInfo> unreadInfos;

    /**
     * Uses the same QChatChannelIdInfo element type as the visitor variant's failedList, so both
     * results report failures in one shape.
     */
    private final List<QChatChannelIdInfo> failedList;

    public QChatSubscribeChannelResult(List<QChatUnreadInfo> unreadInfos, List<QChatChannelIdInfo> failedList) {
        this.unreadInfos = unreadInfos;
        this.failedList = failedList;
    }

    public List<QChatUnreadInfo> getUnreadInfos() {
        return unreadInfos;
    }

    public List<QChatChannelIdInfo> getFailedList() {
        return failedList;
    }

    @Override
    public String toString() {
        return "QChatSubscribeChannelResult{" +
                "unreadInfos=" + unreadInfos +
                ", failedList=" + failedList +
                '}';
    }
}
