package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatAttachmentDownloader;
import com.netease.nimlib.qchat.cache.QChatDataCache;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.dispatch.response.QChatMessageReceivedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息推送信息获取附件
 */
public class MessageReceivedPushHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            return;
        }

        if (!(response instanceof QChatMessageReceivedNotify)) {
            return;
        }

        QChatMessageReceivedNotify notify = (QChatMessageReceivedNotify) response;
        QChatDataCache.getInstance().cacheMessages(notify.getCacheItems());

        List<QChatMessageImpl> sessionMessages = new ArrayList<>(1);
        QChatMessageImpl message = notify.getMessage();
        sessionMessages.add(message);
        QChatAttachmentDownloader.notifyMessages(sessionMessages, message.getFromNick());
    }
}
