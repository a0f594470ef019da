/*
 * Mutable holder for a custom notification: sender, receiver, conversation type, timestamp, text
 * content and four config objects. It takes no constructor arguments, so an instance is filled
 * through the setters and read through the V2NIMCustomNotification getters. Nothing checks that
 * any field was set, so unset strings and configs read as null and the timestamp as 0. toString
 * prints every field but switches the content to a masked form outside debug mode.
 */
package com.netease.nimlib.v2.notification.impl;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationAntispamConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationPushConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationRouteConfig;

/**
 * 自定义通知
 */
public class CustomNotificationImpl implements V2NIMCustomNotification {

    /**
     * Fields are non-final so that the setters can fill them after construction.
     */
    private String senderId;
    private String receiverId;
    private V2NIMConversationType conversationType;
    /**
     * Stays 0 until setTimestamp is called.
     */
    private long timestamp;
    private String content;
    /**
     * The four config objects are independent; any of them may stay null, and toString then prints
     * null for it.
     */
    private V2NIMNotificationConfig notificationConfig;
    private V2NIMNotificationPushConfig pushConfig;
    private V2NIMNotificationAntispamConfig antispamConfig;
    private V2NIMNotificationRouteConfig routeConfig;
    
    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public String getReceiverId() {
        return receiverId;
    }

    @Override
    public V2NIMConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public V2NIMNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    @Override
    public V2NIMNotificationPushConfig getPushConfig() {
        return pushConfig;
    }

    @Override
    public V2NIMNotificationAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    @Override
    public V2NIMNotificationRouteConfig getRouteConfig() {
        return routeConfig;
    }

    /**
     * Each setter overwrites the previous value, so calling one twice keeps only the last value.
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setConversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationConfig(V2NIMNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public void setPushConfig(V2NIMNotificationPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public void setAntispamConfig(V2NIMNotificationAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public void setRouteConfig(V2NIMNotificationRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    @Override
    public String toString() {
        // 非调试模式下内容需脱敏
        if (Logger.isDebugMode()) {
            // Logger.isDebugMode is checked on every call, so the same instance can print
            // differently if the mode changes. In this branch the content is printed raw and
            // appears unredacted wherever the string is logged.
            return "V2NIMCustomNotification{" +
                    "senderId='" + senderId + '\'' +
                    ", receiverId='" + receiverId + '\'' +
                    ", conversationType=" + conversationType +
                    ", timestamp=" + timestamp +
                    ", content='" + content + '\'' +
                    ", notificationConfig=" + notificationConfig +
                    ", pushConfig=" + pushConfig +
                    ", antispamConfig=" + antispamConfig +
                    ", routeConfig=" + routeConfig +
                    '}';
        }
        // Only content goes through PrivacyUtil.mask; the sender and receiver ids and the config
        // objects are printed in full in both branches.
        return "V2NIMCustomNotification{" +
                "senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", conversationType=" + conversationType +
                ", timestamp=" + timestamp +
                ", content='" + PrivacyUtil.mask(content) + '\'' +
                ", notificationConfig=" + notificationConfig +
                ", pushConfig=" + pushConfig +
                ", antispamConfig=" + antispamConfig +
                ", routeConfig=" + routeConfig +
                '}';
    }
}
