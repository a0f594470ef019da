package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.response.QChatMarkMessageReadNotify;
import com.netease.nimlib.qchat.response.QChatNewUnreadInfoNotify;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息已读信息推送；订阅未读的频道收到新消息时的未读信息通知（未读数加 1，同新消息推送）
 */
public class UnreadInfoPushHandler extends BaseResponseHandler {
    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            return;
        }

        if (response instanceof QChatNewUnreadInfoNotify) {
            QChatCache.getInstance().increaseUnread(((QChatNewUnreadInfoNotify) response).getMessage());
            return;
        }

        if (!(response instanceof QChatMarkMessageReadNotify)) {
            return;
        }

        QChatMarkMessageReadNotify notify = (QChatMarkMessageReadNotify) response;
        List<QChatUnreadInfo> unreadInfos = new ArrayList<>(1);
        unreadInfos.add(notify.getUnreadInfo());
        QChatCache.getInstance().updateUnreadInfoCache(unreadInfos);
    }
}
