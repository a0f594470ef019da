/*
 * Immutable quick comment: the commenter's account, a numeric reply type, a time and an extension
 * string, set once by the constructor and read by the getters. HandleQuickCommentOption pairs it
 * with a message key.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 一条快捷评论（V1）
 */
public class QuickCommentOption implements Serializable {

    /** 评论者账号 */
    private final String fromAccount;

    /** 评论类型（由应用定义） */
    private final long replyType;

    /** 评论时间 */
    private final long time;

    /** 扩展 */
    private final String ext;

    /**
     * replyType and time are both longs, so a call with the two swapped still compiles.
     */
    public QuickCommentOption(String fromAccount, long replyType, long time, String ext) {
        this.fromAccount = fromAccount;
        this.replyType = replyType;
        this.time = time;
        this.ext = ext;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getReplyType() {
        return replyType;
    }

    public long getTime() {
        return time;
    }

    public String getExt() {
        return ext;
    }
}
