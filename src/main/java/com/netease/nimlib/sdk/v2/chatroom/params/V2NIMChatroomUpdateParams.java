/*
 * Collects optional edits to chatroom information (name, announcement, live stream URL and server
 * extension) and notification settings. The notification flag is nullable and reads as true while
 * unset. isValid accepts the request only when at least one information field is set, and it
 * rejects an empty room name.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import java.io.Serializable;

/**
 * 更新聊天室信息参数
 */
public class V2NIMChatroomUpdateParams implements Serializable {

    /**
     * 聊天室名称
     */
    private String roomName;

    /**
     * 聊天室公告
     */
    private String announcement;

    /**
     * 直播拉流地址
     */
    private String liveUrl;

    /**
     * 服务器扩展字段，开发者可以自定义聊天室相关的字符串扩展属性
     */
    private String serverExtension;

    /**
     * 是否发送通知给聊天室的其他人，默认为true。true：表示发送通知；false：表示不发送通知。
     */
    private Boolean notificationEnabled;

    /**
     * 与此次操作相关的通知的扩展字段。开发者可以自定义通知的字符串扩展属性
     */
    private String notificationExtension;

    /**
     * 默认构造方法
     */
    public V2NIMChatroomUpdateParams() {
    }

    /**
     * 获取聊天室名称
     */
    public String getRoomName() {
        return roomName;
    }

    /**
     * 获取聊天室公告
     */
    public String getAnnouncement() {
        return announcement;
    }

    /**
     * 获取直播拉流地址
     */
    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * 获取服务器扩展字段，开发者可以自定义聊天室相关的字符串扩展属性
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 获取是否发送通知
     */
    public boolean isNotificationEnabled() {
        // Notifications default to enabled until set; once set through the primitive setter, the
        // field cannot be reset to null.
        if (notificationEnabled == null) {
            return true;
        } else {
            return notificationEnabled;
        }
    }

    /**
     * 获取与此次操作相关的通知的扩展字段
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 设置聊天室名称
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * 设置聊天室公告
     */
    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    /**
     * 设置直播拉流地址
     */
    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    /**
     * 设置服务器扩展字段，开发者可以自定义聊天室相关的字符串扩展属性
     */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 设置是否发送通知
     */
    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    /**
     * 设置与此次操作相关的通知的扩展字段。开发者可以自定义通知的字符串扩展属性
     */
    public void setNotificationExtension(String notificationExtension) {
        this.notificationExtension = notificationExtension;
    }

    /**
     * 校验V2NIMChatroomUpdateParams对象的合法性
     */
    public boolean isValid() {
        // An empty name rejects the request even if other fields are set. Any non-empty name
        // accepts it immediately.
        if (roomName != null && roomName.isEmpty()) {
            return false;
        } else if (roomName != null) {
            return true;
        }

        // With no name, any non-null announcement is enough, including "".
        if (announcement != null) {
            return true;
        }

        // Likewise, any non-null live URL, including "", makes the request valid.
        if (liveUrl != null) {
            return true;
        }

        // Lastly the server extension decides. The notification flag and extension are not
        // counted, so setting only those gives false; for example, name null and announcement "x"
        // gives true.
        return serverExtension != null;
    }
}
