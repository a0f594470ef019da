/*
 * Applies a pushed auto-subscribe notice to the local cache and never sends a reply. The long at
 * tag 1 of each subscribe entry is taken as a server id and used to request those servers' roles.
 * Each unsubscribe entry becomes unread info that updates the unread cache.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.qchat.response.QChatAutoSubscribeNotify;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;

public class AutoSubscribeHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        // A response of another type or with a non-OK status is dropped silently.
        if (!(response instanceof QChatAutoSubscribeNotify) || !response.isHttpOk()) {
            return;
        }

        QChatAutoSubscribeNotify res = (QChatAutoSubscribeNotify) response;
        ArrayList<Long> subscribeList = CollectionUtils.map(res.getSubscribeList(), (elem) -> elem.getLong(1));
        if (CollectionUtils.isNotEmpty(subscribeList)) {
            QChatCache.getInstance().requestServerRolesByIds(new ArrayList<>(subscribeList));
        }
        ArrayList<QChatUnreadInfoImpl> unsubscribeList = CollectionUtils.map(res.getUnsubscribeList(), QChatUnreadInfoImpl::fromProperty);
        if (CollectionUtils.isNotEmpty(unsubscribeList)) {
            QChatCache.getInstance().updateUnreadInfoCache(unsubscribeList);
            // This runs only when the unsubscribe list is non-empty, so a notice carrying only
            // subscriptions is never recorded here.
            QChatCache.getInstance().cacheAutoSubscribe(subscribeList, unsubscribeList);
        }
    }
}
