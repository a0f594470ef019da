/*
 * Ends one message send. From the TalkRequest it reads the client id at tag 11, removes the upload
 * entry, takes the recorded client antispam result, and loads the stored message by that id. A
 * failed HTTP status or a missing stored message takes the failure path. Otherwise the server id
 * and time are copied from the response property and the message is saved. Both paths set the
 * sending-state cache and finish the Responder when one exists; listener and conversation updates
 * need the stored message.
 */
package com.netease.nimlib.biz.messagesync;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.TalkRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.TalkResponse;
import com.netease.nimlib.biz.response.team.CreateTeamResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;
import com.netease.nimlib.session.UploadTaskCache;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.database.MessageSendingStateCache;
import com.netease.nimlib.v2.database.V2MessageDatabaseHelper;
import com.netease.nimlib.v2.message.AntispamRecorder;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.result.impl.SendMessageResultImpl;

import java.util.Collections;
import java.util.List;

/**
 * 发送消息的回包与超时，由 TalkRequestTask 交来。回包的消息属性：P2P 与群为 {@link TalkResponse}，超大群服务命令 2
 * 的回包由首版的 SuperTeamCreateResponse 解析，消息属性是它的第一个属性。
 * <p>
 * 成功时本地消息记下服务端 id、时间与发送成功，调用方得到发送结果（带服务端与发送时的客户端反垃圾结果）；
 * 失败或超时时消息记下结果码并为发送失败，调用方以结果码失败。两种情况都通知发送状态，并结束这条消息的发送中标记。
 */
public class TalkResponseHandler extends BaseHandler {

    private static final String TAG = "TalkResponseHandler";

    @Override
    public void processResponse(BaseResponse response) {
        // The cast assumes every response here answers a TalkRequest. The uuid from tag 11 keys
        // the upload cache, the antispam recorder, the database and the state cache.
        TalkRequest request = (TalkRequest) getRequest(response);
        String uuid = request.getPacket().getString(11);
        Responder responder = request.getResponder();
        // The upload entry is removed and the antispam result taken before branching, so this
        // happens on both success and failure.
        UploadTaskCache.getInstance().removeUpload(uuid);
        V2NIMClientAntispamResult clientAntispamResult = AntispamRecorder.getInstance().take(uuid);
        List<MessageImpl> stored = V2MessageDatabaseHelper.queryMessagesByClientIds(Collections.singletonList(uuid));
        // A null or empty query result leaves message null, which is handled as a failure.
        MessageImpl message = stored == null || stored.isEmpty() ? null : stored.get(0);
        if (!response.isHttpOk() || message == null) {
            // When the HTTP status failed, the code is the response status; when the response was
            // OK but the local message is missing, the internal error code is used instead.
            int code = response.isHttpOk() ? V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode() : response.getStatusCode();
            Logger.w(TAG, "send message failed, uuid = " + uuid + ", code = " + code);
            // The failed state and the error code are recorded by uuid even without a loaded
            // message, so both failure cases update the state cache and the database.
            MessageSendingStateCache.putState(uuid, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
            V2MessageDatabaseHelper.updateMessageErrorCode(uuid, code);
            if (message != null) {
                message.setErrorCodeOfMessageStatus(code);
                DataSyncNotifier.notifyMessageState(message, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED, null);
                // The conversation's last-message state is updated only when the stored message
                // could be loaded.
                ConversationCache.getInstance().updateLastMessageState(message, V2NIMLastMessageState.V2NIM_LAST_MESSAGE_STATE_CLIENT_FILL, true);
            }
            if (responder != null) {
                responder.setError(code, "send message failed: " + uuid).finish();
            }
            return;
        }
        // Any other response type leaves property null; the server id, create time and server
        // antispam text are then not set.
        Property property = response instanceof TalkResponse ? ((TalkResponse) response).getProperty()
                : response instanceof CreateTeamResponse ? ((CreateTeamResponse) response).getTeamInfo() : null;
        if (property != null) {
            message.setServerId(property.getLong(12));
            // The create time is overwritten only when tag 7 is present; otherwise the message
            // keeps its existing create time.
            if (property.has(7)) {
                message.setCreateTime(property.getLong(7));
            }
        }
        message.setStatus(MsgStatusEnum.success);
        // The message is saved before the success state is published, so listeners that read the
        // database see the stored server id and time.
        V2MessageDatabaseHelper.saveMessage(message, true);
        MessageSendingStateCache.putState(uuid, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
        DataSyncNotifier.notifyMessageState(message, V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED, null);
        ConversationCache.getInstance().updateLastMessageState(message, V2NIMLastMessageState.V2NIM_MESSAGE_STATE_DEFAULT, true);
        if (responder != null) {
            // The server antispam text at tag 45 and the client antispam result recorded for this
            // uuid both go into the send result.
            String antispamResult = property == null ? null : property.getString(45);
            responder.setResult(new SendMessageResultImpl(message, antispamResult, clientAntispamResult))
                    .applyErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS).finish();
        }
    }
}
