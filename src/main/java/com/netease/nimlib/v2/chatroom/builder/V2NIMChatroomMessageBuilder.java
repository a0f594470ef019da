/*
 * Builds chatroom message objects: callers chain setters that only store values, then build()
 * copies them all onto a new ChatroomMessageImpl. While copying, build() also works out the older
 * direction, attachment status and message status values from the sender id and the v2 state
 * enums. Fields that were never set keep Java defaults (null, 0 or false). The builder is mutable
 * and build() reads its current values each time, so repeated calls give separate messages with
 * the same content.
 */
package com.netease.nimlib.v2.chatroom.builder;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMUserInfoConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.chatroom.model.ChatroomMessageImpl;

/**
 * 聊天室消息构建器
 */
public class V2NIMChatroomMessageBuilder {

    private String messageClientId;

    /**
     * Primitive, so it is 0 in the built message if never set.
     */
    private int senderClientType;

    /**
     * Primitive, so it is 0 in the built message if never set.
     */
    private long createTime;

    private String senderId;

    private String roomId;

    /**
     * Copied as given; build() does not check it against the direction it works out from senderId.
     */
    private boolean isSelf;

    private V2NIMMessageAttachmentUploadState attachmentUploadState;

    private V2NIMMessageSendingState sendingState;

    private V2NIMMessageType messageType;

    /**
     * Boxed Integer, so an unset sub type stays null rather than becoming 0 like the primitive
     * fields.
     */
    private Integer subType;

    private String text;

    private V2NIMMessageAttachment attachment;

    private String serverExtension;

    private String callbackExtension;

    private V2NIMMessageRouteConfig routeConfig;

    private V2NIMMessageAntispamConfig antispamConfig;

    private String notifyTargetTags;

    private V2NIMChatroomMessageConfig messageConfig;

    private V2NIMUserInfoConfig userInfoConfig;

    private V2NIMLocationInfo locationInfo;

    /**
     * Private, so instances come only from builder().
     */
    private V2NIMChatroomMessageBuilder() {
    }

    /**
     * Each call returns a fresh builder with all fields at their defaults, so builders share no
     * state.
     */
    public static V2NIMChatroomMessageBuilder builder() {
        return new V2NIMChatroomMessageBuilder();
    }

    /**
     * Every setter only stores its argument and returns this for chaining; a second call to the
     * same setter replaces the earlier value.
     */
    public V2NIMChatroomMessageBuilder messageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
        return this;
    }

    public V2NIMChatroomMessageBuilder senderClientType(int senderClientType) {
        this.senderClientType = senderClientType;
        return this;
    }

    public V2NIMChatroomMessageBuilder createTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public V2NIMChatroomMessageBuilder senderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public V2NIMChatroomMessageBuilder roomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public V2NIMChatroomMessageBuilder isSelf(boolean isSelf) {
        this.isSelf = isSelf;
        return this;
    }

    public V2NIMChatroomMessageBuilder attachmentUploadState(V2NIMMessageAttachmentUploadState attachmentUploadState) {
        this.attachmentUploadState = attachmentUploadState;
        return this;
    }

    public V2NIMChatroomMessageBuilder sendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
        return this;
    }

    public V2NIMChatroomMessageBuilder messageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
        return this;
    }

    public V2NIMChatroomMessageBuilder subType(Integer subType) {
        this.subType = subType;
        return this;
    }

    public V2NIMChatroomMessageBuilder text(String text) {
        this.text = text;
        return this;
    }

    public V2NIMChatroomMessageBuilder attachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
        return this;
    }

    public V2NIMChatroomMessageBuilder serverExtension(String serverExtension) {
        this.serverExtension = serverExtension;
        return this;
    }

    public V2NIMChatroomMessageBuilder callbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
        return this;
    }

    public V2NIMChatroomMessageBuilder routeConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
        return this;
    }

    public V2NIMChatroomMessageBuilder antispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
        return this;
    }

    public V2NIMChatroomMessageBuilder notifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
        return this;
    }

    public V2NIMChatroomMessageBuilder messageConfig(V2NIMChatroomMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
        return this;
    }

    public V2NIMChatroomMessageBuilder userInfoConfig(V2NIMUserInfoConfig userInfoConfig) {
        this.userInfoConfig = userInfoConfig;
        return this;
    }

    public V2NIMChatroomMessageBuilder locationInfo(V2NIMLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        return this;
    }

    /**
     * No field is checked here: null or missing values go straight onto the message, and only
     * direction, attachment status and message status are derived rather than copied.
     */
    public V2NIMChatroomMessage build() {
        ChatroomMessageImpl message = new ChatroomMessageImpl();

        message.setMessageClientId(messageClientId);
        message.setSenderClientType(senderClientType);
        message.setCreateTime(createTime);
        message.setSenderId(senderId);
        message.setRoomId(roomId);
        message.setSelf(isSelf);
        // Out when senderId equals the logged-in account, otherwise In; for example account "a1"
        // with senderId "a1" gives Out and senderId "b2" gives In. TextUtils.equals also treats
        // two nulls as equal, so a null account and a null senderId give Out.
        message.setDirection(TextUtils.equals(AccountInfo.getAccount(), senderId) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        // Stays def when no upload state was set, or when the state is none of the three cases
        // listed.
        AttachStatusEnum attachStatus = AttachStatusEnum.def;
        if (attachmentUploadState != null) {
            switch (attachmentUploadState) {
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING:
                    attachStatus = AttachStatusEnum.transferring;
                    break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED:
                    attachStatus = AttachStatusEnum.transferred;
                    break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED:
                    attachStatus = AttachStatusEnum.fail;
                    break;
            }

        }
        message.setAttachStatus(attachStatus);
        // Unlike attachStatus, this stays null when sendingState is null or matches none of the
        // listed cases, so the message then has no status.
        MsgStatusEnum status = null;
        if (sendingState != null) {
            switch (sendingState) {
                case V2NIM_MESSAGE_SENDING_STATE_FAILED:
                    status = MsgStatusEnum.fail;
                    break;
                case V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED:
                    status = MsgStatusEnum.success;
                    break;
                case V2NIM_MESSAGE_SENDING_STATE_SENDING:
                    status = MsgStatusEnum.sending;
                    break;
            }
        }
        message.setStatus(status);
        // The v2 sendingState is stored as well as the status derived from it, so both values are
        // on the message.
        message.setSendingState(sendingState);
        message.setMessageType(messageType);
        message.setSubType(subType);
        message.setText(text);
        message.setAttachment(attachment);
        message.setServerExtension(serverExtension);
        message.setCallbackExtension(callbackExtension);
        message.setRouteConfig(routeConfig);
        message.setAntispamConfig(antispamConfig);
        message.setNotifyTargetTags(notifyTargetTags);
        message.setMessageConfig(messageConfig);
        message.setUserInfoConfig(userInfoConfig);
        message.setLocationInfo(locationInfo);

        return message;
    }

}
