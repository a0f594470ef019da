/*
 * Handles the reply to a message change, which may be a revoke, a delete or a plain update, chosen
 * by the operation type of the matching request. The changed message is first passed to the
 * message cache manager. It is then parsed and wrapped in the result type for that operation.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.dispatch.request.QChatUpdateMessageRequest;
import com.netease.nimlib.qchat.response.QChatUpdateMessageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatDeleteMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatRevokeMessageResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMessageResult;

public class UpdateMessageHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateMessageRequest res = (QChatUpdateMessageRequest) findRequest(response);
        // A response of another type gets no reply at all, while a non-OK status gets a null
        // reply.
        if (!(response instanceof QChatUpdateMessageResponse)) {
            return;
        }
        Property reader = ((QChatUpdateMessageResponse) response).getProperty();
        QChatMessageCacheManager.getInstance().onMessageUpdated(reader);
        QChatMessageImpl message = QChatMessageImpl.fromProperty(reader);
        Object o;
        int operation = res.getOperationType();
        // Type 1 gives a revoke result. Type 2 gives a delete result and also lowers the unread
        // count for the message. Any other value gives a plain update result.
        if (operation == 1) {
            o = new QChatRevokeMessageResult(message);
        } else if (operation == 2) {
            o = new QChatDeleteMessageResult(message);
            QChatCache.getInstance().decreaseUnread(message);
        } else {
            o = new QChatUpdateMessageResult(message);
        }

        reply(response, o);
    }
}
