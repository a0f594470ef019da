/*
 * Wraps the channel category returned after creation. The reference is final and exposed through
 * one getter, and toString supports logging.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.io.Serializable;

/**
 * 创建频道分组的结果
 */
public class QChatCreateChannelCategoryResult implements Serializable {

    private final QChatChannelCategory channelCategory;

    public QChatCreateChannelCategoryResult(QChatChannelCategory channelCategory) {
        this.channelCategory = channelCategory;
    }

    public QChatChannelCategory getChannelCategory() {
        return channelCategory;
    }

    @Override
    public String toString() {
        return "QChatCreateChannelCategoryResult{" +
                "channelCategory=" + channelCategory +
                '}';
    }
}
