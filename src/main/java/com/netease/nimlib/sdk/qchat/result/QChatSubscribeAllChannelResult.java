/*
 * Result of subscribing to all channels under servers: unread info for what was subscribed and the
 * server IDs that failed, both set once by the constructor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅服务器下全部频道的结果
 */
public class QChatSubscribeAllChannelResult implements Serializable {

    private final List<QChatUnreadInfo> unreadInfos;

    /**
     * Failures are listed as Long server IDs, while unreadInfos holds model objects; the two lists
     * are independent and may differ in length.
     */
    private final List<Long> failedServerIds;

    public QChatSubscribeAllChannelResult(List<QChatUnreadInfo> unreadInfos, List<Long> failedServerIds) {
        this.unreadInfos = unreadInfos;
        this.failedServerIds = failedServerIds;
    }

    public List<QChatUnreadInfo> getUnreadInfos() {
        return unreadInfos;
    }

    public List<Long> getFailedServerIds() {
        return failedServerIds;
    }

    @Override
    public String toString() {
        return "QChatSubscribeAllChannelResult{" +
                "unreadInfos=" + unreadInfos +
                ", failedServerIds=" + failedServerIds +
                '}';
    }
}
