/*
 * Read-only record of one quick comment operation on a message; all getters return reference
 * types, so any may yield null.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatQuickCommentOperateType;

public interface QChatQuickComment extends java.io.Serializable {

    Long getServerId();

    Long getChannelId();

    String getMsgSenderAccid();

    Long getMsgIdServer();

    Long getMsgTime();

    Integer getType();

    String getOpeAccid();

    QChatQuickCommentOperateType getOperateType();
}
