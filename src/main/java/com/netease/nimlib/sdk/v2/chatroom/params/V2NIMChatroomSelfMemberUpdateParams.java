/*
 * Collects optional changes to the caller's own chatroom member profile (nickname, avatar and
 * server extension), plus notification and persistence flags. The flags are stored as nullable
 * Booleans, and their getters return a default while they are unset. isValid decides whether at
 * least one profile field is set.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import java.io.Serializable;

/**
 * 更新自己的聊天室成员属性参数
 */
public class V2NIMChatroomSelfMemberUpdateParams implements Serializable {

    /**
     * 聊天室成员的昵称
     */
    private String roomNick;

    /**
     * 聊天室成员的头像
     */
    private String roomAvatar;

    /**
     * 服务器扩展字段，开发者可以自定义聊天室成员相关的字符串扩展属性，作为成员自定义字段存储
     */
    private String serverExtension;

    /**
     * 是否在修改成功后发送通知给聊天室的其他人，默认为true。true：表示发送通知；false：表示不发送通知。
     */
    private Boolean notificationEnabled;

    /**
     * 通知的自定义字段（选填）<br/>
     * <p/>
     * 需要透传给其他成员的字段。
     */
    private String notificationExtension;

    /**
     * 成员是否需要持久化
     */
    private Boolean persistence;

    /**
     * 获取roomNick
     */
    public String getRoomNick() {
        return roomNick;
    }

    /**
     * 获取roomAvatar
     */
    public String getRoomAvatar() {
        return roomAvatar;
    }

    /**
     * 获取serverExtension
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 获取notificationEnabled
     */
    public boolean isNotificationEnabled() {
        // While unset, notifications count as enabled; the setter takes a primitive, so once set
        // this field cannot return to null.
        if (notificationEnabled == null) {
            return true;
        } else {
            return notificationEnabled;
        }
    }

    /**
     * 获取notificationExtension
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 获取持久化参数
     */
    public boolean isPersistence() {
        // While unset, persistence is reported as false.
        if (persistence == null) {
            return false;
        } else {
            return persistence;
        }
    }

    /**
     * 设置roomNick
     */
    public void setRoomNick(String roomNick) {
        this.roomNick = roomNick;
    }

    /**
     * 设置roomAvatar
     */
    public void setRoomAvatar(String roomAvatar) {
        this.roomAvatar = roomAvatar;
    }

    /**
     * 设置serverExtension
     */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 设置notificationEnabled
     */
    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    /**
     * 设置notificationExtension
     */
    public void setNotificationExtension(String notificationExtension) {
        this.notificationExtension = notificationExtension;
    }

    /**
     * 设置持久化参数
     */
    public void setPersistence(boolean persistence) {
        this.persistence = persistence;
    }

    /**
     * 校验V2NIMChatroomSelfMemberUpdateParams对象的合法性
     */
    public boolean isValid() {
        // An empty nickname rejects the whole request, even if avatar or extension is set. Any
        // non-empty nickname accepts it straight away.
        if (roomNick != null && roomNick.isEmpty()) {
            return false;
        } else if (roomNick != null) {
            return true;
        }

        // With no nickname, any non-null avatar is enough, including "". For example, nick null
        // and avatar "" gives true, while nick "" and avatar "a" gives false.
        if (roomAvatar != null) {
            return true;
        }

        // The last chance is a non-null server extension. The notification and persistence flags
        // never make the request valid on their own.
        return serverExtension != null;
    }
}
