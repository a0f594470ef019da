/*
 * Bundles a cached message with its reply message, its thread message and its quick comment
 * detail.
 */
package com.netease.nimlib.sdk.qchat.model;

public interface QChatMessageCache extends java.io.Serializable {

    QChatMessage getMessage();

    QChatMessage getReplyMessage();

    QChatMessage getThreadMessage();

    QChatMessageQuickCommentDetail getMessageQuickCommentDetail();
}
