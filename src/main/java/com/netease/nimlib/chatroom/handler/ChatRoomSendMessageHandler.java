/*
 * Finishes one chat room send when its response arrives. The handler follows the request's call
 * context to the message, then sets the message's status and sending state from the response
 * status. It then updates the room cache, sends a state notification and records tracking, and
 * reports the result last. The state is set before the notification, which reads it back from the
 * message.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.chatroom.response.ChatRoomSendMessageResponse;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.transaction.Transaction;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.model.ChatroomMessageImpl;
import com.netease.nimlib.v2.chatroom.model.SendChatroomMessageResultImpl;
import com.netease.nimlib.v2.chatroom.notification.ChatroomNotificationCenter;
import com.netease.nimlib.v2.chatroom.sender.SendingCache;
import com.netease.nimlib.v2.chatroom.tracking.SendEventTracker;
import com.netease.nimlib.v2.message.result.impl.AntispamResultImpl;

/**
 * 服务器对发出的聊天室消息的回复（失败与超时也经由这里）：发送中的消息是发送调用的第一个参数（同 {@link SendEventTracker}）。
 * 成功时消息取服务器时间并记入聊天室的已发送 id（推回的自己的消息据此认出），调用得到发送结果（带发送前存下的本地反垃圾结果）；
 * 失败时调用得到结果码。两种情况都通知发送状态的变化，并结束该消息的发送埋点。
 */
public class ChatRoomSendMessageHandler extends BasePacketHandler {

    @Override
    public void onResponse(BaseResponse response) {
        ProtocolRequest request = getRequest(response);
        Transaction transaction = request == null ? null : request.getCallContext();
        Object[] args = transaction == null ? null : transaction.getArgs();
        ChatroomCore core = findChatroom(response);
        // With no room core, or no message in the call arguments, nothing can be updated, so only
        // the bare response is reported.
        if (core == null || args == null || args.length == 0 || !(args[0] instanceof ChatroomMessageImpl)) {
            notifyResult(response, null);
            return;
        }
        ChatroomMessageImpl message = (ChatroomMessageImpl) args[0];
        SendingCache cache = core.getRoomCache();
        // This runs before the status check, so the pending antispam entry is taken from the cache
        // on failure as well as on success. It only reaches a result object on success.
        AntispamResultImpl clientAntispamResult = cache == null ? null : cache.removePendingResult(message);
        SendChatroomMessageResultImpl result = null;
        if (response.isHttpOk()) {
            Property property = ((ChatRoomSendMessageResponse) response).getProperty();
            // The create time changes only when the property carries tag 20; otherwise the message
            // keeps its local value.
            if (property != null && property.has(20)) {
                message.setCreateTime(property.getLong(20));
            }
            message.setStatus(MsgStatusEnum.success);
            message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
            if (cache != null) {
                // Only successful sends add their client id; a failed message is never added.
                cache.addSendingId(message.getMessageClientId());
            }
            result = new SendChatroomMessageResultImpl(message, "", clientAntispamResult);
        } else {
            message.setStatus(MsgStatusEnum.fail);
            message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
        }
        // Passes message.getSendingState(), so this call must stay after the two state assignments
        // above.
        ChatroomNotificationCenter.notifySendMessage(core.getRoomClientId(), message, message.getSendingState(), null);
        SendEventTracker.getInstance().recordCallbackApi(message);
        // The callback is recorded before the result is reported, and tracking stops only
        // afterwards, using the response's status code.
        notifyResult(response, result);
        SendEventTracker.getInstance().stopTrackEvent(message, response.getStatusCode());
    }
}
