package com.netease.nimlib.v2.message.converter;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.io.Serializable;

/**
 * 消息模型的本地字段：会话 id、本地发送状态、附件传输状态、删除标记等不在 V2 接口上的状态。
 */
public abstract class BaseMessage implements Serializable {

    private String sessionId;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private boolean deleted;
    private String msgFromNick;
    private String fromDeviceId;
    private String fromAvatar;
    private long quickCommentUpdateTime;
    private String yidunAntiSpamRes;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 保存的会话 id，未设置时为 null（getSessionId 的子类实现可能会推算）
     */
    protected String getStoredSessionId() {
        return sessionId;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getMsgFromNick() {
        return msgFromNick;
    }

    public void setMsgFromNick(String msgFromNick) {
        this.msgFromNick = msgFromNick;
    }

    /**
     * 同 getMsgFromNick
     */
    public String getFromNick() {
        return msgFromNick;
    }

    public void setFromNick(String fromNick) {
        this.msgFromNick = fromNick;
    }

    public String getFromDeviceId() {
        return fromDeviceId;
    }

    public void setFromDeviceId(String fromDeviceId) {
        this.fromDeviceId = fromDeviceId;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public long getQuickCommentUpdateTime() {
        return quickCommentUpdateTime;
    }

    public void setQuickCommentUpdateTime(long quickCommentUpdateTime) {
        this.quickCommentUpdateTime = quickCommentUpdateTime;
    }

    public String getYidunAntiSpamRes() {
        return yidunAntiSpamRes;
    }

    public void setYidunAntiSpamRes(String yidunAntiSpamRes) {
        this.yidunAntiSpamRes = yidunAntiSpamRes;
    }

    /**
     * 会话 id：P2P 中自己发出的消息是接收方，收到的消息是发送方；群和超大群是接收方（群 id）
     */
    protected static String buildSessionId(V2NIMConversationType type, String senderId, String receiverId, String account) {
        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            return TextUtils.equals(senderId, account) ? receiverId : senderId;
        }
        return receiverId;
    }
}
