/*
 * Holds a target message and a numeric comment type in two final fields, and is extended by the
 * remove variant. It defines no toString, so logging prints the default Object form.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 对消息添加或删除快捷评论的参数
 */
public class QChatQuickCommentParam {

    private final QChatMessage commentMessage;

    private final long type;

    /**
     * @param commentMessage 被评论的消息
     * @param type           评论类型（如表情编号）
     */
    public QChatQuickCommentParam(QChatMessage commentMessage, long type) {
        this.commentMessage = commentMessage;
        this.type = type;
    }

    public QChatMessage getCommentMessage() {
        return commentMessage;
    }

    public long getType() {
        return type;
    }
}
