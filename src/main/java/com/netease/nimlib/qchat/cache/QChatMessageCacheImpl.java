/*
 * Holds one message as a raw Property together with the Properties of the message it replies to,
 * its thread message and its quick-comment data, and turns each into a public model object on
 * demand. The reply and thread IDs are read from the main message, so their setters accept a
 * candidate only when its ID matches. The DB helper stores all four properties in one row and
 * rebuilds this object from them.
 */
package com.netease.nimlib.qchat.cache;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QChatMessageQuickCommentDetailImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;
import com.netease.nimlib.util.NimUtils;

import java.util.Objects;

/**
 * 带有上下文的消息(回复消息/thread消息/对于快捷评论)
 */
public class QChatMessageCacheImpl implements QChatMessageCache {

    private Property message;              // 消息
    private Property threadProperty;       // thread消息
    private Property replyProperty;        // 回复消息
    private Property quickCommentProperty; // 被快捷评论的消息

    public QChatMessageCacheImpl(Property message,
                                 Property threadProperty, Property replyProperty, Property quickCommentProperty) {
        this.message = message;
        this.threadProperty = threadProperty;
        this.replyProperty = replyProperty;
        this.quickCommentProperty = quickCommentProperty;
    }

    // 获取消息ID
    public String getMsgId() {
        return message.getString(13);
    }

    // 获取thread消息ID
    public String getThreadId() {
        return message.getString(30);
    }

    // 获取被回复者消息ID
    public String getReplyId() {
        return message.getString(26);
    }

    /**
     * Checks the main message ID first, then the reply ID, then the thread ID, so when two IDs are
     * equal the earlier match wins; the quick-comment property is never returned. Objects.equals
     * treats two nulls as equal, so a null uuid matches the first of these IDs that is also null.
     */
    public Property getPropertyById(String uuid) {
        if (Objects.equals(uuid, getMsgId())) {
            return message;
        } else if (Objects.equals(uuid, getReplyId())) {
            return replyProperty;
        } else if (Objects.equals(uuid, getThreadId())) {
            return threadProperty;
        } else {
            return null;
        }
    }

    /**
     * No ID check here, and swapping the main message also changes what getReplyId and getThreadId
     * return afterwards; null is rejected and keeps the old value.
     */
    public boolean setMessageProperty(Property property) {
        if (property == null) {
            return false;
        }
        message = property;
        return true;
    }

    /**
     * Accepts only if this message has a non-empty reply ID and the candidate's key 13, the key
     * getMsgId reads, equals it; e.g. reply ID "r1" accepts a property whose key 13 is "r1" and
     * rejects "r2", returning false and keeping the previous value.
     */
    public boolean setReplyProperty(Property property) {
        if (property == null) {
            return false;
        }

        String uuid = getReplyId();
        if (NimUtils.isEmpty(uuid)) {
            return false;
        }
        if (!Objects.equals(property.getString(13), uuid)) {
            return false;
        }

        replyProperty = property;

        return true;
    }

    /**
     * Same rule as setReplyProperty, matched against the thread ID.
     */
    public boolean setThreadProperty(Property property) {
        if (property == null) {
            return false;
        }

        String uuid = getThreadId();
        if (NimUtils.isEmpty(uuid)) {
            return false;
        }
        if (!Objects.equals(property.getString(13), uuid)) {
            return false;
        }

        threadProperty = property;

        return true;
    }

    /**
     * Unlike the other setters there is no check, so null clears the quick-comment data.
     */
    public void setQuickCommentProperty(Property property) {
        quickCommentProperty = property;
    }

    // 被回复者消息是否丢失
    public boolean isReplyMissing() {
        // True only when a reply ID is recorded but no reply property is held; a message that is
        // not a reply is never missing.
        return (getReplyMessage() == null) && NimUtils.isNotEmpty(getReplyId());
    }

    // Thread消息是否丢失
    public boolean isThreadMissing() {
        return (getThreadMessage() == null) && NimUtils.isNotEmpty(getThreadId());
    }

    public Property getMessageProperty() {
        return message;
    }

    public Property getThreadProperty() {
        return threadProperty;
    }

    public Property getReplyProperty() {
        return replyProperty;
    }

    public Property getQuickCommentProperty() {
        return quickCommentProperty;
    }

    @Override
    public QChatMessage getMessage() {
        if (message == null) {
            return null;
        }
        return QChatMessageImpl.fromProperty(message);
    }

    @Override
    public QChatMessage getReplyMessage() {
        if (replyProperty == null) {
            return null;
        }
        return QChatMessageImpl.fromProperty(replyProperty);
    }

    @Override
    public QChatMessage getThreadMessage() {
        if (threadProperty == null) {
            return null;
        }
        return QChatMessageImpl.fromProperty(threadProperty);
    }

    @Override
    public QChatMessageQuickCommentDetail getMessageQuickCommentDetail() {
        if (quickCommentProperty == null) {
            return null;
        }
        return QChatMessageQuickCommentDetailImpl.fromProperty(quickCommentProperty);
    }
}
