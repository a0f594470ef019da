/*
 * Completes a request to modify an already sent message once the server answers. It replies early
 * for client-side shielding, a message that cannot be built, or server antispam text. Otherwise it
 * writes the server's edited fields onto the local message, or one built from the response, saves
 * it and refreshes the recent contact and local conversation when it is the session's latest
 * message. The reply is a ModifyMessageResultImpl holding the V2 form of the message. The request
 * context supplies the original packet and the antispam result, so it must be a MsgRequestContext.
 */
package com.netease.nimlib.biz.messagesync;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.MsgRequestContext;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.SendMsgResponse;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgBuilder;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.result.impl.AntispamResultImpl;
import com.netease.nimlib.v2.message.result.impl.ModifyMessageResultImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import java.util.Collections;

public class MsgSendResponseHandler extends BaseHandler {
    @Override // com.netease.nimlib.biz.handler.BaseHandler
    public void processResponse(BaseResponse response) {
        MessageImpl convertedMessage;
        // A failure is relayed with no result.
        if (!response.isSuccess()) {
            reply(response, null);
            return;
        }
        SendMsgResponse sendMsgResponse = (SendMsgResponse) response;
        MsgRequestContext msgRequestContext = (MsgRequestContext) getRequest(response);
        Responder responder = (Responder) msgRequestContext.getResponder();
        AntispamResultImpl antispamResult = msgRequestContext.getAntispamResult();
        // When the client antispam result asks for server shielding, the reply carries the
        // client-antispam error code and no message, and nothing is stored.
        if (antispamResult != null && V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_SERVER_SHIELD == antispamResult.getOperateType()) {
            if (responder != null) {
                responder.setResult(new ModifyMessageResultImpl(null, V2NIMErrorCode.V2NIM_ERROR_CODE_CLIENT_ANTISPAM.getCode(), null, antispamResult));
                responder.setResCode(response.getResCode()).reply();
                return;
            }
            return;
        }
        Property requestPacket = msgRequestContext.getProperty();
        Property responsePacket = sendMsgResponse.getProperty();
        // The uuid is read from the request packet, so the lookup targets the message the caller
        // asked to modify.
        String uuid = requestPacket.getString(11);
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(uuid);
        boolean existsLocally = message != null;
        // If the message is not stored locally, one is built from the response packet and saved
        // later with existsLocally false.
        if (message == null) {
            message = MsgBuilder.build(responsePacket, false, false, getSource());
        }
        // If building also fails, the caller gets the internal error code and the handler stops.
        if (message == null) {
            if (responder != null) {
                responder.setResult(new ModifyMessageResultImpl(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), null, antispamResult));
                responder.setResCode(response.getResCode()).reply();
                return;
            }
            return;
        }
        Property packet = sendMsgResponse.getProperty();
        int subtype = packet.getInteger(41);
        String content = packet.getString(9);
        String attach = packet.getString(10);
        String remoteExtension = packet.getString(15);
        long modifyTime = packet.getLong(62);
        String modifyAccountId = packet.getString(63);
        String antispamText = packet.getString(45);
        // resCode is kept for the result object, while each reply re-reads the code from the
        // response.
        int resCode = response.getResCode();
        // a non-empty antispam text means the server rejected the content
        if (NimUtils.isNotEmpty((CharSequence) antispamText)) {
            // This reply carries the server-antispam code and the antispam text, and the local
            // message is left unchanged.
            int code = V2NIMErrorCode.V2NIM_ERROR_CODE_SERVER_ANTISPAM.getCode();
            if (responder != null) {
                responder.setResult(new ModifyMessageResultImpl(null, code, antispamText, antispamResult));
                responder.setResCode(response.getResCode()).reply();
                return;
            }
            return;
        }
        // The session type picks the modify-time cursor, whereas ModifyMsgNotifyHandler uses the
        // packet's type field.
        if (message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            LoginDataCache.updateSuperTeamMsgModifyTime(modifyTime);
        } else {
            LoginDataCache.updateMsgModifyTime(modifyTime);
        }
        // The same field merge as for edit notices, but with no modify-time comparison, so the
        // server's answer is applied in this path.
        message.setSubtype(subtype);
        message.setContent(content);
        message.setAttachStr(attach);
        message.setRemoteExtensionStr(remoteExtension);
        message.setModifyTime(modifyTime);
        message.setModifyAccountId(modifyAccountId);
        message.setPushContent(packet.getString(17));
        message.setPushPayloadStr(packet.getString(16));
        CustomMessageConfig config = message.getConfig();
        if (config == null) {
            config = new CustomMessageConfig();
        }
        if (packet.has(107)) {
            config.enablePush = packet.getInteger(107) == 1;
        }
        if (packet.has(110)) {
            config.enablePushNick = packet.getInteger(110) == 1;
        }
        message.setConfig(config);
        MsgBuilder.applyProperty(packet, message);
        // existsLocally tells the save whether the row was found in the database above.
        MsgDBHelper.insertOrUpdateMessage(message, existsLocally);
        IMMessageImpl latestMessage = MsgDBHelper.queryLatestSessionUpdateMessage(message.getSessionId(), message.getSessionType().getValue());
        // Only an edit to the session's latest message refreshes the recent contact and the
        // conversation.
        if (latestMessage != null && uuid.equals(latestMessage.getUuid())) {
            RecentContactRequest recentContact = ExtensionCodec.updateRecentContact(message);
            DataSyncNotifier.notifyRecentContact(recentContact);
            if (recentContact != null && SdkConfig.isLocalConversationEnabled()) {
                LocalConversationImpl conversation = V2LocalConversationCacheHelper.getInstance().buildConversation(recentContact, latestMessage);
                if (conversation != null) {
                    if (recentContact.isNew()) {
                        LocalConversationNotificationCenter.notifyConversationCreated(conversation);
                    } else {
                        LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conversation));
                    }
                }
            }
        }
        // If conversion to the V2 message returns null, no result is set, but the responder is
        // still answered with the result code.
        if (responder != null && (convertedMessage = MessageConverter.toV2Message(message)) != null) {
            responder.setResult(new ModifyMessageResultImpl(convertedMessage, resCode, antispamText, antispamResult));
        }
        if (responder != null) {
            responder.setResCode(response.getResCode()).reply();
        }
    }
}
