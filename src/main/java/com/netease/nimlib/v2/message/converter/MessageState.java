/*
 * Holds the mutable per-message state (session id, text, send status, attachment status,
 * quick-comment update time, deleted flag, and sender nick, device id and avatar) behind plain
 * getters and setters. Two protected helpers work out conversation parties from the conversation
 * type and the sender and receiver ids. buildSessionId derives a session id from the current
 * account's point of view. resolveSessionName returns the counterpart of a given session id.
 * Neither helper reads or writes instance fields, so callers must pass every id explicitly.
 */
package com.netease.nimlib.v2.message.converter;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.io.Serializable;

public class MessageState implements Serializable {
    private String sessionId;
    private String text;
    private MsgStatusEnum status;
    private AttachStatusEnum attachStatus;
    private long quickCommentUpdateTime;
    /**
     * A new instance counts as not deleted until setDeleted(true) is called.
     */
    private boolean deleted = false;
    private String msgFromNick;
    private String fromDeviceId;
    private String fromAvatar;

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

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public AttachStatusEnum getAttachStatus() {
        // Unset attachment status is reported as AttachStatusEnum.def, so callers never get null
        // here even though the field starts null.
        return attachStatus == null ? AttachStatusEnum.def : attachStatus;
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

    public long getQuickCommentUpdateTime() {
        return quickCommentUpdateTime;
    }

    public void setQuickCommentUpdateTime(long quickCommentUpdateTime) {
        this.quickCommentUpdateTime = quickCommentUpdateTime;
    }

    public void setYidunAntiSpamRes(String yidunAntiSpamRes) {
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

    /**
     * 会话 id：P2P 中自己发出的消息是接收方，收到的消息是发送方；群和超大群是接收方（群 id）
     */
    protected static String buildSessionId(V2NIMConversationType type, String senderId, String receiverId, String account) {
        // Example: P2P with sender "a", receiver "b" and account "a" gives "b"; the same message
        // with account "c" gives "a".
        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            // TextUtils.equals treats two nulls as equal, so a null sender and a null account also
            // select receiverId.
            return TextUtils.equals(senderId, account) ? receiverId : senderId;
        }
        // For every non-P2P type the account is ignored and the receiver id (the group id) is the
        // session id.
        return receiverId;
    }

    protected String resolveSessionName(V2NIMConversationType v2NIMConversationType, String senderId, String receiverId, String sessionId) {
        // A null or empty session id gives null before the type is even checked.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        } else if (v2NIMConversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            // In a P2P conversation the session id must match one of the two parties
            if (!sessionId.equals(senderId) && !sessionId.equals(receiverId)) {
                return null;
            }
            // Returns the party that is not the session id: with sender "a" and receiver "b",
            // session "b" gives "a" and session "a" gives "b".
            return !TextUtils.equals(sessionId, senderId) ? senderId : receiverId;
        } else {
            // Non-P2P types return the receiver id without checking that it matches sessionId.
            return receiverId;
        }
    }
}
