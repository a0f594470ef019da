package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatAttachmentDownloader;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.response.QChatNewMessageNotify;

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

        if (!(response instanceof QChatNewMessageNotify)) {
            return;
        }

        QChatNewMessageNotify notify = (QChatNewMessageNotify) response;
        QChatMessageCacheManager.getInstance().onMessageComing(notify.getProperty());

        List<QChatMessageImpl> sessionMessages = new ArrayList<>(1);
        QChatMessageImpl message = notify.getMessage();
        sessionMessages.add(message);
        QChatAttachmentDownloader.notifyMessages(sessionMessages, message.getFromNick());
    }
}
