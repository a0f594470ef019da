/*
 * Immutable, serializable record of one member who reacted to a message: account ID, nick, avatar
 * and reaction time. All four fields are final and there are no setters, so the values are fixed
 * once constructed.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * <p>
 * 圈组消息表态人
 * </p>
 */
public class QChatCommentator implements Serializable {

    /**
     * 圈组表态人账号ID
     */
    private final String accountId;

    /**
     * 圈组表态人昵称
     */
    private final String nick;

    /**
     * 圈组表态人头像
     */
    private final String avatar;

    /**
     * 表态时间
     */
    private final long createTime;

    /**
     * Stores the arguments as given with no checks, so null strings or a zero time pass straight
     * through to the getters.
     */
    public QChatCommentator(String accountId, String nick, String avatar, long createTime) {
        this.accountId = accountId;
        this.nick = nick;
        this.avatar = avatar;
        this.createTime = createTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreateTime() {
        return createTime;
    }
}
