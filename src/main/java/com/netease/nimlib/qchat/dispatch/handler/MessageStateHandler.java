/*
 * Settles a sent message once its send response arrives, using the outgoing message recovered from
 * the SendMessageRequest. On failure that message is marked failed, saved locally and announced to
 * observers. On success the server's copy is rebuilt from the response property and the local
 * failure record is removed. The property is then fed to the message cache before the caller gets
 * the result.
 */
package com.netease.nimlib.qchat.dispatch.handler;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.QChatObserverNotifier;
import com.netease.nimlib.qchat.cache.QChatLocalMessageCache;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.handler.BaseResponseHandler;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.protocol.request.SendMessageRequest;
import com.netease.nimlib.qchat.response.QChatSendMessageResponse;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;

/**
 * 发送消息的结果：成功时以服务端确认的消息回复，写入消息缓存，并删除本地缓存中这条消息发送失败的记录；
 * 失败时把消息标为发送失败、存入本地缓存并通知消息状态变化，再回复结果码。
 */
public class MessageStateHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        ProtocolRequest request = getRequest(response);
        // This is null when the request is not a SendMessageRequest, and then a failure only
        // replies and touches no local state.
        QChatMessage sent = request instanceof SendMessageRequest ? ((SendMessageRequest) request).getMessage() : null;
        // A success response of an unexpected type is treated like a failure.
        if (!response.isHttpOk() || !(response instanceof QChatSendMessageResponse)) {
            if (sent != null) {
                sent.setStatus(MsgStatusEnum.fail);
                QChatLocalMessageCache.saveLocalMessage(sent);
                QChatObserverNotifier.notifyMessageStatusChange(sent);
            }
            reply(response, null);
            return;
        }
        Property property = ((QChatSendMessageResponse) response).getProperty();
        QChatMessageImpl message = QChatMessageImpl.fromProperty(property);
        // If the property cannot be turned into a message, the caller gets no result and neither
        // cache changes.
        if (message == null) {
            reply(response, null);
            return;
        }
        // Only a QChatMessageImpl can be passed to deleteLocalMessage, so other QChatMessage types
        // skip the delete.
        if (sent instanceof QChatMessageImpl) {
            QChatLocalMessageCache.deleteLocalMessage((QChatMessageImpl) sent);
        }
        // The raw property is handed to the message cache, not the parsed message.
        QChatMessageCacheManager.getInstance().onMessageComing(property);
        reply(response, new QChatSendMessageResult(message));
    }
}
