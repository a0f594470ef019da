package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatObserverNotifier;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.event.QChatMessageDeleteEventImpl;
import com.netease.nimlib.qchat.event.QChatMessageRevokeEventImpl;
import com.netease.nimlib.qchat.event.QChatMessageUpdateEventImpl;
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

        QChatMessageCacheManager.getInstance().onMessageUpdated(notify.getMessageProperty());

        if (message != null) {
            int serverStatus = message.getServerStatus();
            if (serverStatus == 1) {
                QChatObserverNotifier.notifyMessageRevoke(new QChatMessageRevokeEventImpl(notify.getUpdateInfo(),
                        message));

                return;
            }

            if (serverStatus == 2) {
                QChatCache.getInstance().decreaseUnread(message);

                QChatObserverNotifier.notifyMessageDelete(new QChatMessageDeleteEventImpl(notify.getUpdateInfo(),
                        message));

                return;
            }

        }

        QChatObserverNotifier.notifyMessageUpdate(new QChatMessageUpdateEventImpl(notify.getUpdateInfo(),
                message));
    }
}
