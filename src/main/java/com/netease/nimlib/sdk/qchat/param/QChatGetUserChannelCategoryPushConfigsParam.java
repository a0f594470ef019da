/*
 * Carries the channel category ID infos for which the current user's push configs are queried; the
 * one final list is exposed by a getter and printed by toString.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryIdInfo;
import java.util.List;

/**
 * 查询自己在一组频道分组的推送配置
 */
public class QChatGetUserChannelCategoryPushConfigsParam {

    /**
     * Stored by reference; neither a null nor an empty list is rejected here.
     */
    private final List<QChatChannelCategoryIdInfo> channelCategoryIdInfos;

    public QChatGetUserChannelCategoryPushConfigsParam(List<QChatChannelCategoryIdInfo> channelCategoryIdInfos) {
        this.channelCategoryIdInfos = channelCategoryIdInfos;
    }

    public List<QChatChannelCategoryIdInfo> getChannelCategoryIdInfos() {
        return channelCategoryIdInfos;
    }

    @Override
    public String toString() {
        return "QChatGetUserChannelCategoryPushConfigsParam{" +
                "channelCategoryIdInfos=" + channelCategoryIdInfos +
                '}';
    }
}
