/*
 * Parameters for a timed chat ban on every chatroom user who carries one tag, with optional
 * notification targeting. Duration and the notification flag are nullable wrappers, and their
 * getters fill in defaults while unset. isValid checks the tag and the duration sign.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 按标签维度临时禁言聊天室用户参数
 */
public class V2NIMChatroomTagTempChatBannedParams implements Serializable {

    /**
     * 目标用户的标签
     */
    private String targetTag;

    /**
     * 群发通知的目标用户标签，若不传值，则默认群发给聊天室目前所有用户
     */
    private String notifyTargetTags;

    /**
     * 禁言时长，单位：秒
     */
    private Integer duration;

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
    public V2NIMChatroomTagTempChatBannedParams() {
    }

    /**
     * 获取目标用户的标签
     */
    public String getTargetTag() {
        return targetTag;
    }

    /**
     * 群发通知的目标用户标签，若不传值，则默认群发给聊天室目前所有用户
     */
    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    /**
     * 获取禁言时长，单位：秒
     */
    public int getDuration() {
        // An unset duration reads as 0 seconds, and isValid accepts the unset case as well.
        if (duration == null) {
            return 0;
        } else {
            return duration;
        }
    }

    /**
     * 获取是否发送通知给聊天室的其他人
     */
    public boolean isNotificationEnabled() {
        // Notifications are treated as enabled until setNotificationEnabled is called.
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
     * 设置目标用户的标签
     */
    public void setTargetTag(String targetTag) {
        this.targetTag = targetTag;
    }


    /**
     * 设置群发通知的目标用户标签
     */
    public void setNotifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
    }

    /**
     * 设置禁言时长，单位：秒
     */
    public void setDuration(int duration) {
        // The argument is an int, so once set the duration cannot be returned to null through this
        // setter.
        this.duration = duration;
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
     * 校验V2NIMChatroomTagTempChatBannedParams对象的合法性
     */
    public boolean isValid() {
        // A null or empty target tag is rejected.
        if (TextUtils.isEmpty(targetTag)) {
            return false;
        }

        // Negative durations fail: -5 gives false, while 0 or 60 give true. notifyTargetTags and
        // the extension are not checked.
        return duration == null || duration >= 0;
    }
}
