/*
 * Narrows a push-config update to one channel category and adds a category check on top of the
 * base validation.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatPushMsgType;

/**
 * 修改自己在频道分组的推送配置
 */
public class QChatUpdateUserChannelCategoryPushConfigParam extends QChatUpdateUserPushConfigParam {

    private final long categoryId;

    public QChatUpdateUserChannelCategoryPushConfigParam(long serverId, long categoryId, QChatPushMsgType pushMsgType) {
        super(serverId, pushMsgType);
        this.categoryId = categoryId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    @Override
    public boolean isValid() {
        // Adds categoryId > 0 to the base check. For example, serverId 3 with a type set and
        // categoryId 0 gives false.
        return super.isValid() && categoryId > 0;
    }
}
