/*
 * Wraps the channel category returned by an update; the constructor sets the single final field,
 * and getChannelCategory reads it back without copying; a null category is accepted and prints as
 * "null".
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.io.Serializable;

/**
 * 修改频道分组的结果
 */
public class QChatUpdateChannelCategoryResult implements Serializable {

    private final QChatChannelCategory channelCategory;

    public QChatUpdateChannelCategoryResult(QChatChannelCategory channelCategory) {
        this.channelCategory = channelCategory;
    }

    public QChatChannelCategory getChannelCategory() {
        return channelCategory;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelCategoryResult{" +
                "channelCategory=" + channelCategory +
                '}';
    }
}
