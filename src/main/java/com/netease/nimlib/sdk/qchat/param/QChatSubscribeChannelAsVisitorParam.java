/*
 * Holds a visitor-mode channel subscription: an operation type and the channels it applies to.
 * Both are fixed at construction and checked by isValid.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import java.util.List;

/**
 * 以游客身份订阅频道
 */
public class QChatSubscribeChannelAsVisitorParam {

    private final QChatSubscribeOperateType operateType;

    private final List<QChatChannelIdInfo> channelIdInfos;

    public QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType operateType, List<QChatChannelIdInfo> channelIdInfos) {
        this.operateType = operateType;
        // The list reference is kept as given. A null list is stored and is only rejected later by
        // isValid.
        this.channelIdInfos = channelIdInfos;
    }

    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }

    /**
     * 操作类型已指定、频道列表非空时有效
     */
    public boolean isValid() {
        // The check requires a non-null operation type and at least one channel. For example, an
        // empty list fails even when operateType is set.
        return operateType != null && channelIdInfos != null && !channelIdInfos.isEmpty();
    }

    @Override
    public String toString() {
        return "QChatSubscribeChannelAsVisitorParam{" +
                "operateType=" + operateType +
                ", channelIdInfos=" + channelIdInfos +
                '}';
    }
}
