/*
 * Carries the channel ID infos for which the current user's push configs are queried, in one final
 * list with a getter and toString.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import java.util.List;

/**
 * 查询自己在一组频道的推送配置
 */
public class QChatGetUserChannelPushConfigsParam {

    /**
     * Kept by reference, with no null or empty check at construction.
     */
    private final List<QChatChannelIdInfo> channelIdInfos;

    public QChatGetUserChannelPushConfigsParam(List<QChatChannelIdInfo> channelIdInfos) {
        this.channelIdInfos = channelIdInfos;
    }

    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }

    @Override
    public String toString() {
        return "QChatGetUserChannelPushConfigsParam{" +
                "channelIdInfos=" + channelIdInfos +
                '}';
    }
}
