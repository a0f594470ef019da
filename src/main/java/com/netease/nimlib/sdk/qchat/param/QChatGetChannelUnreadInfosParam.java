/*
 * Wraps a list of channel ID infos for an unread-info query. The list is kept by reference, and
 * null, empty or duplicate entries are not checked.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import java.util.List;

/**
 * 查询频道的未读信息
 */
public class QChatGetChannelUnreadInfosParam {

    private final List<QChatChannelIdInfo> channelIdInfos;

    public QChatGetChannelUnreadInfosParam(List<QChatChannelIdInfo> channelIdInfos) {
        this.channelIdInfos = channelIdInfos;
    }

    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }

    @Override
    public String toString() {
        // Each entry is rendered through the list's toString.
        return "QChatGetChannelUnreadInfosParam{" +
                "channelIdInfos=" + channelIdInfos +
                '}';
    }
}
