/*
 * Pairs the key of a commented message with one comment. Both are fixed at construction and
 * returned as the same objects, and either may be null because nothing is checked.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 快捷评论的添加/删除通知（V1）：被评论的消息与评论
 */
public class HandleQuickCommentOption implements Serializable {

    private final QuickCommentOptionWrapper key;

    private final QuickCommentOption commentOption;

    public HandleQuickCommentOption(QuickCommentOptionWrapper key, QuickCommentOption commentOption) {
        this.key = key;
        this.commentOption = commentOption;
    }

    public QuickCommentOptionWrapper getKey() {
        return key;
    }

    public QuickCommentOption getCommentOption() {
        return commentOption;
    }
}
