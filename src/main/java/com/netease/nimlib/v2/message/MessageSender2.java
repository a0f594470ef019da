/*
 * Builds and dispatches quick-comment requests: one for a message, one for a message reference,
 * and a QuickCommentRequest for a list of messages. Each method returns early when its
 * ParamChecker check fails. The two single-comment methods also reject a non-positive index by
 * dispatching an invalid-parameter error on the responder. Every request is marked silent, gets
 * the responder attached, and is handed to RequestDispatcher, so the outcome comes back through
 * that responder.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request2.ConversationMessageRequest;
import com.netease.nimlib.biz.request2.MessageExtensionRequest;
import com.netease.nimlib.biz.request2.QuickCommentRequest;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageQuickCommentPushConfig;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.message.converter.ReceiptMessage;
import com.netease.nimlib.v2.message.impl.LegacyMessageRefer;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.service.ParamChecker;

import java.util.ArrayList;
import java.util.List;

public class MessageSender2 {
    public static void sendQuickComment(Responder responder, V2NIMMessage message, long serverExtension, String extension, V2NIMMessageQuickCommentPushConfig pushConfig) {
        if (!ParamChecker.checkMessageWithFlag(responder, message, true)) {
            return;
        }
        // serverExtension is used as the index. Zero and negative values are rejected; for example
        // 0 dispatches "index invalid: 0" and sends nothing.
        if (serverExtension <= 0) {
            responder.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "index invalid: " + serverExtension).dispatch();
            return;
        }
        MessageExtensionRequest request;
        // When the push config is absent or push is disabled, the push fields go out as false and
        // null; otherwise each field comes from the config.
        if (pushConfig == null || !pushConfig.getPushEnabled()) {
            // The message must be a MessageImpl, which is also a ReceiptMessage; any other
            // V2NIMMessage implementation fails the cast with ClassCastException.
            request = new MessageExtensionRequest((ReceiptMessage) (MessageImpl) message, serverExtension, extension, false, false, (String) null, (String) null, (String) null, message.getConversationId());
        } else {
            request = new MessageExtensionRequest((MessageImpl) message, serverExtension, extension,
                    pushConfig.getPushEnabled(), pushConfig.getNeedBadge(), pushConfig.getPushTitle(), pushConfig.getPushContent(), pushConfig.getPushPayload(), message.getConversationId());
        }
        request.setResponder(responder);
        request.setSilent(true);
        RequestDispatcher.getInstance().dispatch(request);
    }

    public static void sendQuickCommentRefer(Responder responder, V2NIMMessageRefer refer, long serverExtension, String extension) {
        if (!ParamChecker.checkMessageReferFlags(responder, refer, true, false)) {
            return;
        }
        if (serverExtension <= 0) {
            responder.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "index invalid: " + serverExtension).dispatch();
            return;
        }
        // Attaches the current account to the comment. The refer must be a LegacyMessageRefer, or
        // the cast throws.
        ConversationMessageRequest conversationMessageRequest = new ConversationMessageRequest(serverExtension, extension, AccountInfo.getCurrentAccount(), (LegacyMessageRefer) refer);
        conversationMessageRequest.setResponder(responder);
        conversationMessageRequest.setSilent(true);
        RequestDispatcher.getInstance().dispatch(conversationMessageRequest);
    }



    public static void sendMessageList(Responder responder, List<V2NIMMessage> messages) {
        if (!ParamChecker.checkMessagesWithFlag(responder, messages, true)) {
            return;
        }
        // Each message is cast to MessageImpl and used as a ReceiptMessage, so the list passed to
        // QuickCommentRequest has one entry per input message, in the same order.
        ArrayList quickCommentMessages = CollectionUtils.transform(messages, new CollectionUtils.Transformer() {
            @Override
            public Object transform(Object o) {
                return toReceipt((V2NIMMessage)o);
            }

            public ReceiptMessage toReceipt(V2NIMMessage v2NIMMessage) {
                return (MessageImpl)v2NIMMessage;
            }
        });
        QuickCommentRequest quickCommentRequest = new QuickCommentRequest(quickCommentMessages);

        quickCommentRequest.setResponder(responder);
        quickCommentRequest.setSilent(true);
        RequestDispatcher.getInstance().dispatch(quickCommentRequest);
    }
}
