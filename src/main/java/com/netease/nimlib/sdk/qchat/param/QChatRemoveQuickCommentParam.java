/*
 * Adds nothing to QChatQuickCommentParam: it passes the message and type straight to the parent,
 * so only its class sets it apart.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 删除快捷评论
 */
public class QChatRemoveQuickCommentParam extends QChatQuickCommentParam {

    public QChatRemoveQuickCommentParam(QChatMessage commentMessage, long type) {
        super(commentMessage, type);
    }
}
