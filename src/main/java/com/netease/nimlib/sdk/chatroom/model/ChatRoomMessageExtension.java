/*
 * Mutable bean carrying the sender's nick, avatar and extension string sent with a chat room
 * message, plus the time tag of that profile.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * 聊天室消息中发送者的资料
 */
public class ChatRoomMessageExtension implements Serializable {

    private String senderNick;

    private String senderAvatar;

    /**
     * Kept as a raw string; nothing in this class parses it.
     */
    private String senderExtensionStr;

    /**
     * Zero until setRoleInfoTimeTag is called.
     */
    private long roleInfoTimeTag;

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

    public String getSenderExtensionStr() {
        return senderExtensionStr;
    }

    public void setSenderExtensionStr(String senderExtensionStr) {
        this.senderExtensionStr = senderExtensionStr;
    }

    /**
     * 发送者资料的更新时间
     */
    public long getRoleInfoTimeTag() {
        return roleInfoTimeTag;
    }

    public void setRoleInfoTimeTag(long roleInfoTimeTag) {
        this.roleInfoTimeTag = roleInfoTimeTag;
    }
}
