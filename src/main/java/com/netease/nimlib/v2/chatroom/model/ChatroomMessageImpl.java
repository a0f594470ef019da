/*
 * Holds the data of one chatroom message behind the public V2NIMChatroomMessage interface: SDK
 * code fills it through setters, and callers read it through the interface getters. Two values are
 * derived rather than returned as stored. getAttachStatus falls back to AttachStatusEnum.def when
 * nothing is set. getAttachmentUploadState combines a file attachment's own upload state with that
 * attach status. deepCopy builds an independent copy through Java serialization and returns null
 * if that fails, and toString prints every field except clientExtension for logging.
 */
package com.netease.nimlib.v2.chatroom.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.session.ClientExtension;
import com.netease.nimlib.session.TimeConsumingStats;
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
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class ChatroomMessageImpl implements V2NIMChatroomMessage {

    /**
     * Written by setDirection and read only by toString in this class; there is no getter for it
     * here.
     */
    private MsgDirectionEnum direction;
    private String messageClientId;
    private long createTime;
    private String senderId;
    private String roomId;
    private boolean self;
    private V2NIMMessageSendingState sendingState;
    /**
     * Like direction, written by setStatus and read only by toString.
     */
    private MsgStatusEnum status;
    private V2NIMMessageType messageType;
    /**
     * Boxed, so it stays null until setSubType is called; the setter takes an int, so once set it
     * cannot return to null through the setters.
     */
    private Integer subType;
    private String text;
    private V2NIMMessageAttachment attachment;
    /**
     * May be null; getAttachStatus substitutes AttachStatusEnum.def, so readers see def rather
     * than null, while toString prints the raw value.
     */
    private AttachStatusEnum attachStatus;
    private String serverExtension;
    private String callbackExtension;
    private V2NIMMessageRouteConfig routeConfig;
    private V2NIMMessageAntispamConfig antispamConfig;
    private String notifyTargetTags;
    private V2NIMChatroomMessageConfig messageConfig;
    private V2NIMUserInfoConfig userInfoConfig;
    /**
     * Transient, so Java serialization skips it and the copy returned by deepCopy has it null; it
     * is also left out of toString.
     */
    private transient ClientExtension clientExtension;
    private V2NIMLocationInfo locationInfo;
    private TimeConsumingStats timeConsumingStatistics;
    /**
     * The setter stores the list reference it is given, and the getter returns that same
     * reference.
     */
    private List<String> receiverIds;
    /**
     * Defaults to 1 until setSenderClientType overrides it.
     */
    private int senderClientType = 1;

    public List<String> getReceiverIds() {
        return receiverIds;
    }

    public void setReceiverIds(List<String> receiverIds) {
        this.receiverIds = receiverIds;
    }

    public TimeConsumingStats getTimeConsumingStatistics() {
        return timeConsumingStatistics;
    }

    public void setTimeConsumingStatistics(TimeConsumingStats timeConsumingStatistics) {
        this.timeConsumingStatistics = timeConsumingStatistics;
    }

    public void setDirection(MsgDirectionEnum direction) {
        this.direction = direction;
    }

    @Override
    public String getMessageClientId() {
        return messageClientId;
    }

    @Override
    public int getSenderClientType() {
        return senderClientType;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public boolean isSelf() {
        return self;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus == null ? AttachStatusEnum.def : attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    /**
     * The state is resolved in two steps. A FileAttachmentImpl whose upload state is non-null and
     * not UNKNOWN wins outright. Otherwise the attach status is mapped: transferring gives
     * UPLOADING, cancel and fail give FAILED, transferred gives SUCCEEDED, and def or any other
     * value falls through to UNKNOWN. Example: a custom attachment with attachStatus transferred
     * returns SUCCEEDED, while a file attachment reporting UPLOADING returns UPLOADING whatever
     * attachStatus says.
     */
    @Override
    public V2NIMMessageAttachmentUploadState getAttachmentUploadState() {
        if (getAttachment() instanceof FileAttachmentImpl &&
                ((FileAttachmentImpl) getAttachment()).getUploadState() != null &&
                ((FileAttachmentImpl) getAttachment()).getUploadState() != V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN) {
            return ((FileAttachmentImpl) getAttachment()).getUploadState();
        } else {
            if (getAttachStatus() != null) {
                switch (getAttachStatus()) {
                    case transferring:
                        return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING;
                    case cancel:
                    case fail:
                        return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED;
                    case transferred:
                        return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED;
                }
            }
        }
        // Reached for def and for any attach status not listed in the switch.
        return V2NIMMessageAttachmentUploadState.V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UNKNOWN;

    }

    @Override
    public V2NIMMessageSendingState getSendingState() {
        return sendingState;
    }

    @Override
    public V2NIMMessageType getMessageType() {
        return messageType;
    }

    @Override
    public Integer getSubType() {
        return subType;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public V2NIMMessageRouteConfig getRouteConfig() {
        return routeConfig;
    }

    @Override
    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    @Override
    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    @Override
    public V2NIMChatroomMessageConfig getMessageConfig() {
        return messageConfig;
    }

    @Override
    public V2NIMUserInfoConfig getUserInfoConfig() {
        return userInfoConfig;
    }

    @Override
    public V2NIMLocationInfo getLocationInfo() {
        return locationInfo;
    }


    public void setMessageClientId(String messageClientId) {
        this.messageClientId = messageClientId;
    }

    public void setSenderClientType(int senderClientType) {
        this.senderClientType = senderClientType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setSendingState(V2NIMMessageSendingState sendingState) {
        this.sendingState = sendingState;
    }

    public void setMessageType(V2NIMMessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    public void setRouteConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    public void setAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public void setNotifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
    }

    public void setMessageConfig(V2NIMChatroomMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
    }

    public void setUserInfoConfig(V2NIMUserInfoConfig userInfoConfig) {
        this.userInfoConfig = userInfoConfig;
    }

    /**
     * 发送埋点的客户端扩展（发送开始、发出等时间），随消息发送
     */
    public ClientExtension getClientExtension() {
        return clientExtension;
    }

    public void setClientExtension(ClientExtension clientExtension) {
        this.clientExtension = clientExtension;
    }

    public void setLocationInfo(V2NIMLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * Writes this object to an in-memory ObjectOutputStream and reads it back, so every
     * non-transient field reachable from it must be serializable. Any failure in either direction
     * is logged, and the method returns null, so callers must check the result before use.
     */
    public ChatroomMessageImpl deepCopy() {
        ChatroomMessageImpl copy;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            // Serializes the whole object graph reachable from this message, including the
            // attachment, the config objects and receiverIds.
            out.writeObject(this);

            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bin);
            copy = (ChatroomMessageImpl) in.readObject();
            return copy;
        } catch (Exception e) {
            // The log line carries the exception message and stack trace; to callers, the null
            // return is the only sign of failure.
            Logger.e("V2NIMChatroomMessageImpl", "deep clone error, e=" + e.getMessage(), e);
            return null;
        }

    }

    /**
     * The direction field is labelled direct here. attachStatus is printed raw, so an unset status
     * shows as null even though getAttachStatus reports def.
     */
    @Override
    public String toString() {
        return "V2NIMChatroomMessageImpl{" +
                "direct=" + direction +
                ", messageClientId='" + messageClientId + '\'' +
                ", senderClientType=" + senderClientType +
                ", createTime=" + createTime +
                ", senderId='" + senderId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", isSelf=" + self +
                ", sendingState=" + sendingState +
                ", status=" + status +
                ", messageType=" + messageType +
                ", subType=" + subType +
                ", text='" + text + '\'' +
                ", attachment=" + attachment +
                ", attachStatus=" + attachStatus +
                ", serverExtension='" + serverExtension + '\'' +
                ", callbackExtension='" + callbackExtension + '\'' +
                ", routeConfig=" + routeConfig +
                ", antispamConfig=" + antispamConfig +
                ", notifyTargetTags='" + notifyTargetTags + '\'' +
                ", messageConfig=" + messageConfig +
                ", userInfoConfig=" + userInfoConfig +
                ", locationInfo=" + locationInfo +
                ", timeConsumingStatistics=" + timeConsumingStatistics +
                ", receiverIds=" + receiverIds +
                '}';
    }
}
