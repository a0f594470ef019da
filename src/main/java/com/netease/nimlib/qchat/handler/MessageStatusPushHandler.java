package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatObserverNotifier;
import com.netease.nimlib.qchat.cache.QChatDataCache;
import com.netease.nimlib.sdk.qchat.event.QChatMessageDeleteEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMessageRevokeEvent;
import com.netease.nimlib.sdk.qchat.event.QChatMessageUpdateEvent;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.response.QChatMessageUpdateNotify;

/**
 * 接收消息修改通知
 */
public class MessageStatusPushHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            return;
        }

        if (!(response instanceof QChatMessageUpdateNotify)) {
            return;
        }

        QChatMessageUpdateNotify notify = (QChatMessageUpdateNotify) response;
        QChatMessageImpl message = notify.getMessage();

        QChatDataCache.getInstance().cacheMessageProperty(notify.getMessageProperty());

        if (message != null) {
            int serverStatus = message.getServerStatus();
            if (serverStatus == 1) {
                QChatObserverNotifier.notifyMessageRevoke(new QChatMessageRevokeEvent(notify.getUpdateInfo(),
                        message));

                return;
            }

            if (serverStatus == 2) {
                QChatCache.getInstance().decreaseUnread(message);

                QChatObserverNotifier.notifyMessageDelete(new QChatMessageDeleteEvent(notify.getUpdateInfo(),
                        message));

                return;
            }

        }

        QChatObserverNotifier.notifyMessageUpdate(new QChatMessageUpdateEvent(notify.getUpdateInfo(),
                message));
    }
}
