/*
 * Lists the channels a visitor subscription failed for, as channel ID info objects rather than raw
 * IDs; the list is kept and returned by reference, with no copy.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 游客订阅频道的结果
 */
public class QChatSubscribeChannelAsVisitorResult implements Serializable {

    private final List<QChatChannelIdInfo> failedList;

    public QChatSubscribeChannelAsVisitorResult(List<QChatChannelIdInfo> failedList) {
        this.failedList = failedList;
    }

    public List<QChatChannelIdInfo> getFailedList() {
        return failedList;
    }

    @Override
    public String toString() {
        return "QChatSubscribeChannelAsVisitorResult{" +
                "failedList=" + failedList +
                '}';
    }
}
