/*
 * Turns V2 message, message-refer and conversation-id inputs into request objects and hands them
 * to the shared RequestDispatcher. Each public method follows the same order: validate through
 * ParamChecker and return without dispatching if the check fails, cast to the concrete
 * implementation to reach V1-style getters, build a request, attach the responder, mark it as V2,
 * then dispatch. The class holds no state beyond its lazily created single instance.
 */
package com.netease.nimlib.v2.message;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.message.MessageKeyOperationRequest;
import com.netease.nimlib.biz.request2.MessageKeyPayloadRequest;
import com.netease.nimlib.biz.request2.MessageKeyRequest;
import com.netease.nimlib.biz.request2.SessionTimeRequest;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SessionUtil;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.LegacyMessageRefer;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.service.ParamChecker;

public class MessageDispatcher {

    /**
     * Volatile so that other threads see a fully constructed instance under the double-checked
     * locking in getInstance.
     */
    private static volatile MessageDispatcher instance;

    private MessageDispatcher() {
    }

    /**
     * The first unsynchronized check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    public void sendMessage(Responder responder, V2NIMMessage message, String taskId) {
        if (!ParamChecker.checkMessageWithFlag(responder, message, true)) {
            return;
        }
        // This cast assumes the message is a MessageImpl. Any other V2NIMMessage implementation
        // throws ClassCastException here.
        MessageImpl v2Message = (MessageImpl) message;
        // Derived from the message and the logged-in account, and passed as the request's third
        // argument.
        String content = SessionUtil.getToAccount(v2Message, AccountInfo.getAccount());
        MessageKeyRequest request = new MessageKeyRequest(
                v2Message.getConversationTypeV1(),
                v2Message.getSenderId(),
                content,
                v2Message.getCreateTime(),
                v2Message.getServerIdV1(),
                v2Message.getMessageClientId(), taskId);
        request.setResponder(responder);
        // The flag is set before dispatch so it is already in place when the dispatcher handles
        // the request.
        request.setV2(true);
        RequestDispatcher.getInstance().dispatch(request);
    }

    public void sendMessageRefer(Responder responder, V2NIMMessageRefer messageRefer, String taskId) {
        if (!ParamChecker.checkMessageReferFlags(responder, messageRefer, true, false)) {
            return;
        }
        LegacyMessageRefer v2MessageRefer = (LegacyMessageRefer) messageRefer;
        // Unlike sendMessage, this uses the refer's own getReceiverId and getServerId, not
        // SessionUtil and getServerIdV1.
        MessageKeyPayloadRequest request = new MessageKeyPayloadRequest(
                v2MessageRefer.getConversationTypeV1(),
                v2MessageRefer.getSenderId(),
                v2MessageRefer.getReceiverId(),
                v2MessageRefer.getCreateTime(),
                v2MessageRefer.getServerId(),
                v2MessageRefer.getMessageClientId(), taskId);
        request.setResponder(responder);
        request.setV2(true);
        RequestDispatcher.getInstance().dispatch(request);
    }

    public void sendPersistentMessage(Responder responder, V2NIMMessage message, String taskId) {
        if (!ParamChecker.checkMessageWithFlag(responder, message, true)) {
            return;
        }
        MessageImpl v2Message = (MessageImpl) message;
        String content = SessionUtil.getToAccount(v2Message, AccountInfo.getAccount());
        // Built the same way as in sendMessage, but into a MessageKeyOperationRequest.
        MessageKeyOperationRequest request = new MessageKeyOperationRequest(
                v2Message.getConversationTypeV1(),
                v2Message.getSenderId(),
                content,
                v2Message.getCreateTime(),
                v2Message.getServerIdV1(),
                v2Message.getMessageClientId(), taskId);
        request.setResponder(responder);
        request.setV2(true);
        RequestDispatcher.getInstance().dispatch(request);
    }

    public void sendConversationSignal(Responder responder, String conversationId) {
        if (!ParamChecker.checkConversationId(responder, conversationId)) {
            return;
        }
        // Both the target id and the type are parsed from the same conversation id. toSessionType
        // maps the V2 conversation type to the SessionTypeEnum the request takes.
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        SessionTypeEnum sessionType = MessageConverter.toSessionType(V2NIMConversationIdUtil.conversationType(conversationId));
        // The third argument is 0L on every call.
        SessionTimeRequest request = new SessionTimeRequest(targetId, sessionType, 0L);
        request.setResponder(responder);
        request.setV2(true);
        RequestDispatcher.getInstance().dispatch(request);
    }
}
