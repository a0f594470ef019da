/*
 * Holds a replacement tag list for the chatroom together with notification targeting and extension
 * settings. The notification flag is nullable and reads as true while unset. isValid requires that
 * either the tag list or the notify-target tags be supplied.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import java.io.Serializable;
import java.util.List;

/**
 * 更新聊天室标签参数
 */
public class V2NIMChatroomTagsUpdateParams implements Serializable {

    /**
     * 聊天室标签
     */
    private List<String> tags;

    /**
     * 群发通知的目标用户标签，若不传值，则默认群发给聊天室目前所有用户
     */
    private String notifyTargetTags;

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
    public V2NIMChatroomTagsUpdateParams() {
    }

    /**
     * 获取聊天室标签
     */
    public List<String> getTags() {
        // Returns the same list object that was passed to setTags, so changes the caller makes to
        // that list after setting it are visible here.
        return tags;
    }

    /**
     * 群发通知的目标用户标签，若不传值，则默认群发给聊天室目前所有用户
     */
    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    /**
     * 获取是否发送通知
     */
    public boolean isNotificationEnabled() {
        // Unset means enabled; the setter's primitive argument prevents resetting this field to
        // null.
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
     * 设置聊天室标签
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * 设置指定标签用户接收此次通知
     */
    public void setNotifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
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
     * 校验V2NIMChatroomTagsUpdateParams对象的合法性
     */
    public boolean isValid() {
        // Only nullness is checked: an empty tag list counts as supplied, so new ArrayList plus no
        // notify tags gives true, and both null gives false.
        return tags != null || notifyTargetTags != null;
    }
}
