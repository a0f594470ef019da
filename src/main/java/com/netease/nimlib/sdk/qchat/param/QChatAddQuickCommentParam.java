/*
 * Adds no state: forwards the comment message and long type to QChatQuickCommentParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 添加快捷评论
 */
public class QChatAddQuickCommentParam extends QChatQuickCommentParam {

    public QChatAddQuickCommentParam(QChatMessage commentMessage, long type) {
        super(commentMessage, type);
    }
}
