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
    private boolean deleted = false;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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
        // A null status reads back as def, so callers never get null here even before
        // setAttachStatus is called.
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

    /**
     * Returns the other party of the conversation, or null when sessionId is empty. For P2P, with
     * sender "a" and receiver "b", sessionId "a" gives "b" and sessionId "b" gives "a". Any other
     * conversation type, null included, returns receiverId without checking sessionId.
     */
    protected String resolveSessionName(V2NIMConversationType v2NIMConversationType, String senderId, String receiverId, String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        } else if (v2NIMConversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            // In a P2P conversation the session id must match one of the two parties
            if (!sessionId.equals(senderId) && !sessionId.equals(receiverId)) {
                return null;
            }
            // When sender and receiver are equal, both match sessionId and receiverId is returned.
            return !TextUtils.equals(sessionId, senderId) ? senderId : receiverId;
        } else {
            return receiverId;
        }
    }
}
