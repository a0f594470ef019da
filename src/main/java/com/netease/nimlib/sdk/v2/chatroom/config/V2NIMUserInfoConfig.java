/*
 * A mutable Serializable bean for the sender profile attached to a message: nickname, avatar and
 * extension, plus the profile's update time. Unset fields stay null or 0.
 */
package com.netease.nimlib.sdk.v2.chatroom.config;

import java.io.Serializable;

/**
 * 消息中携带的发送者资料：昵称、头像、扩展，以及资料的更新时间
 */
public class V2NIMUserInfoConfig implements Serializable {

    /**
     * 发送者资料的更新时间（毫秒）
     */
    private long userInfoTimestamp;

    private String senderNick;

    private String senderAvatar;

    private String senderExtension;

    public V2NIMUserInfoConfig() {
    }

    public long getUserInfoTimestamp() {
        return userInfoTimestamp;
    }

    /**
     * Any long is accepted as given, with no check against the current time or earlier values.
     */
    public void setUserInfoTimestamp(long userInfoTimestamp) {
        this.userInfoTimestamp = userInfoTimestamp;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getSenderExtension() {
        return senderExtension;
    }

    public void setSenderExtension(String senderExtension) {
        this.senderExtension = senderExtension;
    }

    @Override
    public String toString() {
        // Prints all four fields, with the strings quoted.
        return "V2NIMUserInfoConfig{" +
                "userInfoTimestamp=" + userInfoTimestamp +
                ", senderNick='" + senderNick + '\'' +
                ", senderAvatar='" + senderAvatar + '\'' +
                ", senderExtension='" + senderExtension + '\'' +
                '}';
    }
}
