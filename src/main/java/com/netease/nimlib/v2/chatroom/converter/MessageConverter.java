/*
 * Converts a legacy chatroom message object into the V2 chatroom message model. Fields are copied
 * one group at a time: identity and direction, sending state, type and text, the attachment with
 * its upload state, extensions, route and antispam settings, target tags, history and priority
 * flags, sender profile and location. Attachments are parsed by the chatroom core when one is
 * passed, and by a static factory otherwise, so conversion also works without a core. A second
 * helper turns a JSON array string into a list of tag strings.
 */
package com.netease.nimlib.v2.chatroom.converter;

import android.text.TextUtils;

import com.netease.nimlib.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.model.ChatroomMessageImpl;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MessageConverter {

    /**
     * Returns null for a null message. Otherwise it returns a new V2 object filled from the
     * input's getters, and chatroomCore may be null.
     */
    public static ChatroomMessageImpl toV2Message(ChatroomCore chatroomCore, ChatRoomMessageImpl message) {
        if (message == null) {
            return null;
        }
        ChatroomMessageImpl v2Message = new ChatroomMessageImpl();

        // base
        MsgDirectionEnum direct = message.getDirect();
        v2Message.setDirection(direct);
        v2Message.setSenderClientType(message.getFromClientType());
        v2Message.setMessageClientId(message.getMessageClientId());
        v2Message.setCreateTime(message.getTime());
        v2Message.setSenderId(message.getFromAccount());
        v2Message.setRoomId(message.getSessionId());
        // The self flag depends only on direction: outgoing messages count as the caller's own and
        // incoming ones do not.
        v2Message.setSelf(direct == MsgDirectionEnum.Out);
        v2Message.setAttachStatus(message.getAttachStatus());
        // 发送状态
        v2Message.setStatus(message.getStatus());
        // Only outgoing messages get a sending state here. Incoming messages, and outgoing ones in
        // a status other than success, fail or sending, are left without a sending state set by
        // this method.
        if (direct == MsgDirectionEnum.Out) {
            switch (message.getStatus()) {
                case success:
                    v2Message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
                    break;
                case fail:
                    v2Message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED);
                    break;
                case sending:
                    v2Message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SENDING);
                    break;
            }
        }

        // message type
        v2Message.setMessageType(V2NIMMessageType.typeOfValue(message.getMsgType().getValue()));
        v2Message.setSubType(message.getSubtype());

        // 文本
        v2Message.setText(message.getText());

        // 附件
        AttachStatusEnum attachStatus = message.getAttachStatus();
        // An attachment is parsed only when the raw attachment string is non-empty. A null or
        // empty string leaves the V2 attachment unset.
        if (!TextUtils.isEmpty(message.getAttachStr())) {
            Logger.d("V2ChatroomMessageModelConverter", "toV2MessageImpl chatroomCore == " + chatroomCore);
            V2NIMMessageAttachment v2Attachment;
            // With a core, parsing is delegated to it for this room id. With no core, the static
            // factory builds the attachment from the same type, subtype and string.
            if (chatroomCore != null) {
                v2Attachment = chatroomCore.parseAttachment(message.getSessionId(), V2NIMMessageType.typeOfValue(message.getMsgType().getValue()), message.getSubtype(), message.getAttachStr());
            } else {
                v2Attachment = com.netease.nimlib.v2.chatroom.sender.AttachmentFactory.createAttachment(message.getSessionId(), V2NIMMessageType.typeOfValue(message.getMsgType().getValue()), message.getSubtype(), message.getAttachStr());
            }
            v2Message.setAttachment(v2Attachment);
            // Upload state is set only for file-type attachments; other attachment kinds get none
            // here.
            if (v2Attachment instanceof FileAttachmentImpl) {
                FileAttachmentImpl s = (FileAttachmentImpl) v2Attachment;
                // Incoming file attachments are marked as already uploaded.
                if (message.getDirect() == MsgDirectionEnum.In) {
                    s.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                } else {
                    // This is the fallback for outgoing attachments whose transfer status matches
                    // no case below: succeeded if the message itself was sent successfully,
                    // otherwise unknown.
                    V2NIMMessageAttachmentUploadState V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN = V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;

                    if (message.getStatus() == MsgStatusEnum.success) {
                        V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN = V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
                    }

                    // Transferring, transferred and fail map directly to uploading, succeeded and
                    // failed. For example, an outgoing message with status success and an unlisted
                    // attachment status ends up succeeded, while the same message still sending
                    // ends up unknown.
                    switch (attachStatus) {
                        case transferring:
                            s.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING);
                            break;
                        case transferred:
                            s.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED);
                            break;
                        case fail:
                            s.setUploadState(V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED);
                            break;
                        default:
                            s.setUploadState(V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN);
                            break;
                    }
                }
            }
        }
        // 确保v2Message中的attachStatus等于message.getAttachStatus()
        v2Message.setAttachStatus(attachStatus);

        // 扩展
        v2Message.setServerExtension(message.getRemoteExtensionStr());
        v2Message.setCallbackExtension(message.getCallbackExtension());

        // 路由
        V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder routerConf = V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder.builder();
        routerConf.withRouteEnvironment(message.getEnv());
        routerConf.withRouteEnabled(message.isEnableRoute());
        v2Message.setRouteConfig(routerConf.build());

        // 反垃圾
        V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder antispamConf = V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder.builder();
        antispamConf.withAntispamCheating(message.getYidunAntiCheating());
        antispamConf.withAntispamExtension(message.getYidunAntiSpamExt());
        if (message.getNIMAntiSpamOption() != null) {
            antispamConf.withAntispamBusinessId(message.getNIMAntiSpamOption().antiSpamConfigId);
            antispamConf.withAntispamCustomMessage(message.getNIMAntiSpamOption().content);
            antispamConf.withAntispamEnabled(message.getNIMAntiSpamOption().enable);
        }
        v2Message.setAntispamConfig(antispamConf.build());

        // 指定推送
        v2Message.setNotifyTargetTags(message.getNotifyTargetTags());

        V2NIMChatroomMessageConfig config = new V2NIMChatroomMessageConfig();
        CustomChatRoomMessageConfig chatRoomConfig = message.getChatRoomConfig();
        // History stays on unless a chatroom config exists and asks to skip history, so a null
        // config means history enabled.
        config.setHistoryEnabled(!(chatRoomConfig != null && chatRoomConfig.skipHistory));
        config.setHighPriority(message.isHighPriorityMessage());
        v2Message.setMessageConfig(config);

        ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
        // Sender avatar, nick, extension and profile timestamp are carried over only when the
        // message has a chatroom extension; otherwise no user info config is set.
        if (chatRoomMessageExtension != null) {
            V2NIMUserInfoConfig userConfig = new V2NIMUserInfoConfig();
            userConfig.setSenderAvatar(chatRoomMessageExtension.getSenderAvatar());
            userConfig.setSenderNick(chatRoomMessageExtension.getSenderNick());
            userConfig.setSenderExtension(chatRoomMessageExtension.getSenderExtensionStr());
            userConfig.setUserInfoTimestamp(chatRoomMessageExtension.getRoleInfoTimeTag());
            v2Message.setUserInfoConfig(userConfig);
        }

        // 位置信息;
        Double locX = message.getLocX();
        Double locY = message.getLocY();
        Double locZ = message.getLocZ();
        // Location is set when at least one coordinate is present, and missing ones become 0. For
        // example, x = 1.5 with y and z null gives (1.5, 0, 0), while all three null sets no
        // location.
        if (locX != null || locY != null || locZ != null) {
            v2Message.setLocationInfo(new V2NIMLocationInfo(locX == null ? 0 : locX, locY == null ? 0 : locY, locZ == null ? 0 : locZ));
        }
        return v2Message;
    }

    /**
     * Parses a JSON array string into its elements as strings, so ["a","b"] gives a and b. Any
     * parse or read error is logged and swallowed, which means invalid input yields an empty list,
     * elements read before a failure stay in it, and the result is never null.
     */
    public static List<String> parseTags(String str) {
        List<String> tags = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                tags.add(jsonArray.getString(i));
            }
        } catch (Throwable throwable) {
            Logger.e("V2ChatroomMessageModelConverter", "fromTags error", throwable);
        }
        return tags;
    }
}
